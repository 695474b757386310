package com.sensetime.sensearsourcemanager.api;

import android.content.Context;

/**
 * Static holder for the application context and the cache directory.
 */
public class AppContext {
    /**
     * Static holders, shared by every AppContext instance.
     */
    private static Context appContext = null;
    private static String cacheDir = "";
    public AppContext() {
    }
}
