/*
 * Answers whether a package is installed by asking the package manager for its info; the
 * NameNotFoundException for an unknown package means false.
 */
package com.cmcm.live.utils;

import android.content.pm.PackageManager;

import com.cm.common.runtime.ApplicationDelegate;

public final class AppInstallUtils {
    private AppInstallUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            ApplicationDelegate.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
