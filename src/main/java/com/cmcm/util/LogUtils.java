package com.cmcm.util;

import android.content.Context;
import android.os.Environment;

import com.cm.common.runtime.ApplicationDelegate;

import java.io.File;

public class LogUtils {
    public static void init() {
    }

    public static String getLogPath() {
        Context context = ApplicationDelegate.getApplication();
        String logPath;
        // Uses the external cache when storage is mounted or built in, otherwise the internal
        // cache. Falls back to "/" when the directory is unavailable.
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
