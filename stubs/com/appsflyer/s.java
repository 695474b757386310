/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer), an attribution and analytics service that
 * can't be had here. With no attribution server there is no conversion data, so no listener is
 * ever called; events are only logged. The code also calls two SDK internals by their shortened
 * names (f$4, s).
 */
package com.appsflyer;

import java.util.Arrays;

/** The log of the SDK's public calls. */
public final class s {
    private static final s INSTANCE = new s();

    private s() {
    }

    public static s a() {
        return INSTANCE;
    }

    public void a(String method, String... args) {
        AFLogger.d("public API call: " + method + " " + Arrays.toString(args));
    }
}
