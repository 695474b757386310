package com.torrovex.push.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push client's stored state (tokens, what was last reported, device values) in its own
 * preferences file.
 */
public class PushConfigManager {
    private static PushConfigManager instance;
    public final Prefs prefs;

    /** The preferences and the reads the push client makes on them. */
    public static class Prefs {
        public final SharedPreferences sharedPreferences;

        Prefs(SharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
        }

        public boolean getBoolean(String key, boolean defValue) {
            return sharedPreferences.getBoolean(key, defValue);
        }
    }

    private PushConfigManager(Context context) {
        prefs = new Prefs(context.getSharedPreferences("push_config", Context.MODE_PRIVATE));
    }

    /** Null until there is a context to open the file with. */
    public static synchronized PushConfigManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PushConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.sharedPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        SharePreferenceUtil.apply(prefs.sharedPreferences.edit().putString(key, value));
    }

    public long getLong(String key) {
        return prefs.sharedPreferences.getLong(key, 0L);
    }

    public void setReportRegisterTime(long time) {
        SharePreferenceUtil.apply(prefs.sharedPreferences.edit().putLong("push_fcm_report_register_time", time));
    }
}
