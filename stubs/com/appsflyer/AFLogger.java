/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer), an attribution and analytics service that
 * can't be had here. With no attribution server there is no conversion data, so no listener is
 * ever called; events are only logged. The code also calls two SDK internals by their shortened
 * names (f$4, s).
 */
package com.appsflyer;

import android.util.Log;

public final class AFLogger {
    private static final String TAG = "AppsFlyer";

    private AFLogger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
