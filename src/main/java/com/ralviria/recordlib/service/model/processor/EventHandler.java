package com.ralviria.recordlib.service.model.processor;

/**
 * Hands a player's events to its OnInfoListener: what happened (a MediaInfo result), a number
 * that goes with it, and texts for the event, its log and its error.
 */
public class EventHandler {
    public interface OnInfoListener {
        boolean onInfo(int what, long extra, String str, String log, String errorLog);
    }

    private volatile OnInfoListener mListener;

    public void setListener(OnInfoListener listener) {
        mListener = listener;
    }

    public boolean notify(int what, long extra, String str) {
        OnInfoListener listener = mListener;
        return listener != null && listener.onInfo(what, extra, str, null, null);
    }
}
