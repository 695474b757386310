package com.torrovex.push.common.utils;

import android.util.Log;

import com.cmcm.live.utils.CommonConflict;

/**
 * The notification side's log lines, written in debug builds.
 */
public final class PushLog {
    private static final PushLog INSTANCE = new PushLog();

    public static PushLog getInstance() {
        return INSTANCE;
    }

    public static void log(String msg) {
        if (CommonConflict.isDebug) {
            Log.d("PushLog", msg);
        }
    }
}
