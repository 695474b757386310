package com.cmcm.http.check;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.common.runtime.ApplicationDelegate;

/**
 * The settings of the host layer: the server that every request goes to, and the web view's
 * service-worker flag.
 */
public class HostPreference {
    public static final String PREF_NAME = "host_pref";
    public static final String KEY_HOST = "api_host";
    public static final String KEY_SERVICE_WORKER_CLEARED = "service_worker_cleared";

    public static SharedPreferences getPreferences() {
        return ApplicationDelegate.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setServiceWorkerCleared(int cleared) {
        getPreferences().edit().putInt(KEY_SERVICE_WORKER_CLEARED, cleared).apply();
    }
}
