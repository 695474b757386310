/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer), an attribution and analytics service that
 * can't be had here. With no attribution server there is no conversion data, so no listener is
 * ever called; events are only logged. The code also calls two SDK internals by their shortened
 * names (f$4, s).
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    volatile String devKey;
    private volatile boolean tracking;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The install's AppsFlyer id: made once and kept in the app's preferences. */
    public static String b(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        synchronized (AppsFlyerLib.class) {
            String uid = preferences.getString("uid", null);
            if (uid == null) {
                uid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("uid", uid).apply();
            }
            return uid;
        }
    }

    public String getAppsFlyerUID(Context context) {
        return b(context);
    }

    /** Starts tracking for the application, once a dev key was handed over. */
    public void a(Application application) {
        if (devKey == null) {
            AFLogger.e("no dev key: tracking not started");
            return;
        }
        tracking = true;
        AFLogger.d("tracking started for " + application.getPackageName() + ", id " + b(application));
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!tracking) {
            AFLogger.d("not tracking: event " + eventName + " dropped");
            return;
        }
        AFLogger.d("event " + eventName + " " + eventValues);
    }
}
