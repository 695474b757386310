/*
 * Logging helpers. The four public log points each record, through LogHelper, the class, method
 * and line of the code that called them; getLogPath picks a cache directory for log files.
 */
package com.cmcm.util;

import android.content.Context;
import android.os.Environment;

import com.cm.common.runtime.ApplicationDelegate;

import java.io.File;

public class LogUtils {
    public static void init() {
    }

    /** A log point: logs the method that reached it. */
    public static void log() {
        logCaller();
    }

    public static void trace() {
        logCaller();
    }

    public static void debug() {
        logCaller();
    }

    public static void logTrace() {
        logCaller();
    }

    private static void logCaller() {
        // stack[0] is logCaller and stack[1] is the public log point, so stack[2] is that point's
        // caller; reaching logCaller through any other call depth would log a different frame.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 2) {
            com.ralviria.recordlib.service.util.LogHelper.d("LogUtils", stack[2].getClassName() + "." + stack[2].getMethodName()
                    + ":" + stack[2].getLineNumber());
        }
    }

    public static String getLogPath() {
        Context context = ApplicationDelegate.getApplication();
        String logPath;
        // The external cache is used when external storage is mounted or not removable; "/" is
        // returned when the chosen directory is unavailable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalCacheDir();
            logPath = file != null ? file.getPath() : "/";
        } else {
            logPath = context.getCacheDir() != null ? context.getCacheDir().getPath() : "/";
        }
        return logPath;
    }
}
