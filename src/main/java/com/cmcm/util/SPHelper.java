/*
 * Bridges an old SharedPreferencesStore to ServiceConfigManager. Each read asks
 * ServiceConfigManager first; if the key is absent there, it reads the given store and copies the
 * value across, so later reads are answered by ServiceConfigManager alone. A null store returns
 * the default and touches neither side. Writes go only to ServiceConfigManager.
 */
package com.cmcm.util;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.sp.SharedPreferencesStore;
import com.cm.crash.ServiceConfigManager;

public class SPHelper {
    /**
     * Example: ServiceConfigManager lacks "k" and helper holds 5, so 5 is returned and written;
     * the next call returns 5 at the hasKey branch. If helper also lacks the key, defValue itself
     * is written, and later calls return it even when they pass a different default.
     */
    public static int getInt(SharedPreferencesStore helper, String key, int defValue) {
        if (helper == null) {
            return defValue;
        } else {
            if (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).hasKey(key)) {
                return ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getInt(key, defValue);
            } else {
                int value = helper.getInt(key, defValue);
                setInt(key, value);
                return value;
            }
        }
    }

    /**
     * The put methods are plain aliases for the matching set methods.
     */
    public static void putInt(String key, int value) {
        setInt(key, value);
    }

    public static void putLong(String key, long value) {
        setLong(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void putString(String key, String value) {
        setString(key, value);
    }

    /**
     * Despite the parameter name, the value is stored as the key's value, not as a fallback.
     */
    public static void setInt(String key, int defValue) {
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putInt(key, defValue);
    }

    /**
     * getLong takes no default: a null helper and a key missing from both stores both give 0.
     */
    public static long getLong(SharedPreferencesStore helper, String key) {
        if (helper == null) {
            return 0;
        } else {
            if (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).hasKey(key)) {
                return ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getLong(key, 0L);
            } else {
                long value = helper.getLong(key, 0L);
                setLong(key, value);
                return value;
            }
        }
    }

    public static void setLong(String key, long defValue) {
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putLong(key, defValue);
    }

    public static boolean getBoolean(SharedPreferencesStore helper, String key, boolean defValue) {
        if (helper == null) {
            return defValue;
        } else {
            if (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).hasKey(key)) {
                return ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean(key, defValue);
            } else {
                boolean value = helper.getBoolean(key, defValue);
                setBoolean(key, value);
                return value;
            }
        }
    }

    public static void setBoolean(String key, boolean defValue) {
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean(key, defValue);
    }

    public static String getString(SharedPreferencesStore helper, String key, String defValue) {
        if (helper == null) {
            return defValue;
        } else {
            if (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).hasKey(key)) {
                return ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getString(key, defValue);
            } else {
                String value = helper.getString(key, defValue);
                setString(key, value);
                return value;
            }
        }
    }

    public static void setString(String key, String defValue) {
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString(key, defValue);
    }
}
