package com.sensetime.sensearsourcemanager.utils;

import android.util.Log;

/**
 * The material manager's log: debug lines under the caller's tag.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
