package com.cmcm.util;

import android.os.Build;

/**
 * Checks of the system's version.
 */
public class OSVersionUtils {
    private static int sSdk = Build.VERSION.SDK_INT;

    /** Reads the version again. */
    public static void init() {
        sSdk = Build.VERSION.SDK_INT;
    }

    /** Reads the version again, as {@link #init()}. */
    public static void updateSupportFunction() {
        init();
    }

    public static int getSdkVersion() {
        return sSdk;
    }

    /** Android 7 (N) or later: the version the newer code paths need. */
    public static boolean checkVersion() {
        return sSdk >= Build.VERSION_CODES.N;
    }

    public static boolean checkSdkVersion() {
        return checkVersion();
    }

    public static boolean checkOsVersion() {
        return checkVersion();
    }

    public static boolean isAndroidN() {
        return sSdk >= Build.VERSION_CODES.N;
    }

    public static boolean hasHoneycomb() {
        return sSdk >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isJellyBeanMRAndUpper() {
        return sSdk >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isBelowKitKat() {
        return sSdk < Build.VERSION_CODES.KITKAT;
    }
}
