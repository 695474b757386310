package com.app.infoc;

/**
 * Loads the report channel's native library once; loadLibrary tells whether it is loaded.
 */
public class InfocJniLoad {
    private static Boolean sLoaded;

    public static synchronized boolean loadLibrary() {
        if (sLoaded == null) {
            try {
                System.loadLibrary("kinfoc");
                sLoaded = true;
            } catch (Throwable e) {
                sLoaded = false;
            }
        }
        return sLoaded;
    }
}
