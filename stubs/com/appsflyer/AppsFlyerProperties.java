/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer), an attribution and analytics service that
 * can't be had here. With no attribution server there is no conversion data, so no listener is
 * ever called; events are only logged. The code also calls two SDK internals by their shortened
 * names (f$4, s).
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** The SDK's settings: kept in memory, and in the app's preferences once loaded with a context. */
public class AppsFlyerProperties {
    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();
    private final Map<String, String> values = new HashMap<>();
    private SharedPreferences preferences;

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    public synchronized void loadProperties(Context context) {
        preferences = context.getSharedPreferences("appsflyer-properties", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (!values.containsKey(entry.getKey()) && entry.getValue() instanceof String) {
                values.put(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    public synchronized void set(String key, String value) {
        values.put(key, value);
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public synchronized String getString(String key) {
        return values.get(key);
    }
}
