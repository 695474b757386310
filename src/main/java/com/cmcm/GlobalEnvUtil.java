package com.cmcm;

import com.cm.crash.ServiceConfigManager;

/**
 * Keeps the country that the test page or the login set, and tells GlobalEnv once a day.
 */
public class GlobalEnvUtil {
    private static final String KEY_COUNTRY = "global_env_country_code";
    private static final String KEY_UPDATED = "global_env_updated_time";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static ServiceConfigManager config() {
        return ServiceConfigManager.getInstance(GlobalEnv.getContext());
    }

    public static void setCountryCode(String code) {
        config().putString(KEY_COUNTRY, code == null ? "" : code);
        GlobalEnv.setCountryCode(code);
    }

    /** A day has passed since the last update. */
    public static boolean shouldUpdate() {
        return System.currentTimeMillis() - config().getLong(KEY_UPDATED, 0L) >= DAY;
    }

    /** Gives GlobalEnv the kept country. */
    public static void update() {
        String code = config().getString(KEY_COUNTRY, "");
        if (!code.isEmpty()) {
            GlobalEnv.setCountryCode(code);
        }
        config().putLong(KEY_UPDATED, System.currentTimeMillis());
    }
}
