package com.torrovex.push.common.utils;

import android.util.Log;

import com.cmcm.live.utils.CommonConflict;

/**
 * The push client's trace: in debug builds, where in the push flow a call came from.
 */
public final class CMPushLog {
    private CMPushLog() {
    }

    public static void log() {
        if (CommonConflict.isDebug) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            if (stack.length > 1) {
                Log.d("CMPush", stack[1].getClassName() + "." + stack[1].getMethodName() + ":" + stack[1].getLineNumber());
            }
        }
    }
}
