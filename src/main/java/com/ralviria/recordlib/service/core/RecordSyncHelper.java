package com.ralviria.recordlib.service.core;

/**
 * Keeps a recording's audio and video on one clock: the time of the first picture, against which
 * the later ones are counted. A new recording resets it.
 */
public class RecordSyncHelper {
    private static final RecordSyncHelper INSTANCE = new RecordSyncHelper();

    private long mFirstFrameTime = -1;

    public static RecordSyncHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        mFirstFrameTime = -1;
    }
}
