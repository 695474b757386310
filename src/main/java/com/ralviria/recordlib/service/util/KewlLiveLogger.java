package com.ralviria.recordlib.service.util;

import android.util.Log;

/**
 * The live-room log: lines go to the app's log under the "KewlLive" tag (or the given one).
 */
public class KewlLiveLogger {
    public static final String TAG = "KewlLive";

    public static void log(String msg) {
        LogHelper.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        LogHelper.d(tag, msg);
    }

    public static void log(String msg, Throwable t) {
        LogHelper.d(TAG, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void log(String tag, String msg, Throwable t) {
        LogHelper.d(tag, msg + "\n" + Log.getStackTraceString(t));
    }
}
