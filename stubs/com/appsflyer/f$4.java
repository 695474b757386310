/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer), an attribution and analytics service that
 * can't be had here. With no attribution server there is no conversion data, so no listener is
 * ever called; events are only logged. The code also calls two SDK internals by their shortened
 * names (f$4, s).
 */
package com.appsflyer;

/** Hands the dev key to the tracker. */
public final class f$4 {
    private f$4() {
    }

    public static void a(String devKey) {
        AppsFlyerLib.getInstance().devKey = devKey;
    }
}
