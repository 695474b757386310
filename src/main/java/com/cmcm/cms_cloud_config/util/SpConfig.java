/*
 * Wraps the app-private preferences file named NAME, through which the cloud config reads and
 * writes its string values.
 */
package com.cmcm.cms_cloud_config.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cloud config's small settings (its hashes).
 */
public class SpConfig {
    public static final String NAME = "cms_cloud_config";
    private final SharedPreferences sp;

    public SpConfig(Context context) {
        this.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply saves asynchronously, so a getString right after sees the new value while the disk
        // write may still be pending.
        sp.edit().putString(key, value).apply();
    }
}
