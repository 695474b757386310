package com.cm.common.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cm.common.runtime.ApplicationDelegate;

import java.util.Calendar;

/**
 * The app's version, and a date check.
 */
public class BaseUtils {

    private static PackageInfo info(Context context) {
        Context c = context != null ? context : ApplicationDelegate.getContext();
        if (c == null) {
            return null;
        }
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version name of the app (of the context's, or of this app for null). */
    public static String getVersionName(Context context) {
        PackageInfo p = info(context);
        return p == null || p.versionName == null ? "" : p.versionName;
    }

    public static int getVersionCode() {
        PackageInfo p = info(null);
        return p == null ? 0 : p.versionCode;
    }

    /** The version as "name(code)". */
    public static String getInfo(Context context) {
        return getVersionName(context) + "(" + getCode() + ")";
    }

    public static int getCode() {
        return getVersionCode();
    }

    /** Whether the two times (milliseconds) fall on the same day here. */
    public static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
