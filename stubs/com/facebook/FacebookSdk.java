/*
 * Stand-in for the Facebook login SDK (com.facebook), a sign-in service that can't be had here:
 * sign-in is not available, so a login reports an error to the registered callback and no
 * account or token is ever made up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
