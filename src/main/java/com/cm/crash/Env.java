/*
 * Supplies the app's package name, resolved from the running Application and cached, plus fixed
 * version values.
 */
package com.cm.crash;

import android.app.Application;
import android.content.ComponentName;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;

public class Env {
    private static String packageName;

    public static String getPackageName() {
        return getPackageName2();
    }

    /** The prefix of the app's own preference files: its package. */
    public static String getPrefix() {
        return getPackageName2();
    }

    /**
     * The first non-empty result is kept in packageName; until then each call needs
     * ApplicationDelegate to return an application.
     */
    public static String getPackageName2() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        Application app = ApplicationDelegate.getApplication();
        packageName = new ComponentName(app, app.getClass()).getPackageName();
        return packageName;
    }

    public static String getVersionName() {
        return new StringBuilder("4.2.34(42342613)").toString();
    }

    /**
     * This and getSdkVersionCode return the same constant.
     */
    public static int getVersionCode() {
        return 42342613;
    }

    public static int getSdkVersionCode() {
        return 42342613;
    }
}
