package com.cmcm.homepage.preload;

/**
 * One startup request that PreloadDataHelper keeps: its state (0 not sent, 1 loading, 2 done), and
 * once done its result code and result. A screen that finds it still loading sets loadListener and
 * is handed the info when the result comes.
 */
public class PreloadInfo {

    public interface LoadListener {
        void onRequestComplete(PreloadInfo info);
    }

    public int state;
    public int resultCode;
    public Object result;
    public LoadListener loadListener;

    public final boolean isLoading() {
        return state == 1;
    }

    public final boolean isLoaded() {
        return state == 2;
    }
}
