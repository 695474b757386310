package com.torrovex.cmvideo.chat.util;

import android.util.Log;

/**
 * The chat room's log: the room marks its steps (a state change, a touch, a trace point) and the
 * count of each kind goes to the device log.
 */
public class CRLog {
    private static final String TAG = "CRLog";
    private static final CRLog INSTANCE = new CRLog();

    private static int states;
    private static int marks;
    private static int traces;
    private static int logs;

    public static CRLog getInstance() {
        return INSTANCE;
    }

    public static synchronized void logState() {
        states++;
        Log.d(TAG, "state #" + states);
    }

    public static synchronized void mark() {
        marks++;
        Log.d(TAG, "mark #" + marks);
    }

    public static synchronized void trace() {
        traces++;
        Log.d(TAG, "trace #" + traces);
    }

    public static synchronized void log() {
        logs++;
        Log.d(TAG, "log #" + logs);
    }
}
