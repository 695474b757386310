package com.cm.crash;

import com.cm.common.runtime.ApplicationDelegate;

import java.io.File;

/**
 * The folder of the crash logs that the crash handler writes (crash_*.txt).
 */
public class CrashLogDir {
    public static String getPath() {
        return new File(ApplicationDelegate.getContext().getFilesDir(), "crash").getAbsolutePath();
    }

    public static void prepare() {
        new File(getPath()).mkdirs();
    }
}
