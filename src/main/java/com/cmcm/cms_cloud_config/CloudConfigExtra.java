/*
 * Static front over the CmsPullManager singleton: the loaders and getters fetch getInstance() on
 * each call and do nothing, or return the caller's default, when it is null. Each typed getter
 * goes through value() and then converts what comes back: numbers convert directly, booleans
 * become 1 or 0 for ints, and other values are parsed as text, falling back to the default when
 * parsing fails.
 */
package com.cmcm.cms_cloud_config;

import android.content.Context;

import com.cmcm.cms_cloud_config.base.BaseLog;
import com.cmcm.cms_cloud_config.base.BaseParamsConfig;
import com.cmcm.cms_cloud_config.pull.CmsPullManager;

/**
 * The app's entry to the cloud config: set up once at start (init, then the request parameters),
 * loaded from the saved file and then from the server, and read by section and key with a default
 * for a missing or switched-off value. The a(...) calls are the same reads under their short
 * name.
 */
public class CloudConfigExtra {

    public static void init(Context context, boolean delayTaskMode, boolean debugMode) {
        CmsPullManager.init(context, delayTaskMode, debugMode);
    }

    public static void setCloudLog(BaseLog log) {
        CmsPullManager.printLog(log);
    }

    /** Sets the request parameters and loads the saved config. */
    public static void setParamsConfig(BaseParamsConfig params) {
        register(params);
    }

    public static void register(BaseParamsConfig params) {
        CmsPullManager manager = CmsPullManager.getInstance();
        // A null manager (init not yet called) or null params makes this a silent no-op.
        if (manager == null || params == null) {
            return;
        }
        // The first register skips this branch, leaving netState on the new params as the caller
        // set it.
        if (manager.params != null) {
            // a new user or country: the next load starts from these parameters
            params.netState = 1;
            manager.params.netState = 1;
        }
        manager.loadFromFile(params);
    }

    /** Asks the server for a newer config. */
    public static void requestCloudConfig() {
        CmsPullManager manager = CmsPullManager.getInstance();
        if (manager != null) {
            manager.loadFromNet();
        }
    }

    public static void update() {
        requestCloudConfig();
    }

    private static Object value(String section, String key) {
        CmsPullManager manager = CmsPullManager.getInstance();
        // Passing null as the manager's default makes a missing key come back null, so each getter
        // can substitute its own default.
        return manager == null ? null : manager.getValue(section, key, null);
    }

    public static int getInt(String section, String key, int defValue) {
        Object v = value(section, key);
        // Example: a stored 2.9 yields 2, since intValue truncates; the text " 2.9 " also yields 2
        // after trim and parse.
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        if (v != null) {
            try {
                // Parsing as a double first lets text like "3.0" or "1e2" become 3 or 100, and a
                // value beyond the int range is clamped by the narrowing cast rather than failing.
                return (int) Double.parseDouble(v.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defValue;
    }

    public static int getIntValue(String section, String key, int defValue) {
        return getInt(section, key, defValue);
    }

    public static long getLongValue(String section, String key, long defValue) {
        Object v = value(section, key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v != null) {
            try {
                return (long) Double.parseDouble(v.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defValue;
    }

    public static long getLongValue(String section, String key) {
        return getLongValue(section, key, 0L);
    }

    public static double getDoubleValue(String section, String key, double defValue) {
        Object v = value(section, key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v != null) {
            try {
                return Double.parseDouble(v.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defValue;
    }

    public static boolean getBoolean(String section, String key, boolean defValue) {
        Object v = value(section, key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            // Any non-zero int is true, but intValue truncates first, so 0.5 reads false.
            return ((Number) v).intValue() != 0;
        }
        if (v != null) {
            // Text counts only as true, false (any case), 1 or 0; anything else, such as "yes",
            // returns the default.
            String s = v.toString().trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        return defValue;
    }

    public static String getString(String section, String key, String defValue) {
        Object v = value(section, key);
        // JSONObject.NULL counts as missing, so the caller gets its default instead of the text
        // "null".
        return v == null || v == org.json.JSONObject.NULL ? defValue : v.toString();
    }

    public static String getStringValue(String section, String key, String defValue) {
        return getString(section, key, defValue);
    }
}
