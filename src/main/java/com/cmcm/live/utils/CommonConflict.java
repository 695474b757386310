package com.cmcm.live.utils;

/**
 * The build's switches: this is the released global build, so the debug and test ones are off.
 * The debug ones can be turned on at run time from the test switches screen
 * (Commons.setDebugEnabled).
 */
public class CommonConflict {
    public static boolean isDebug = false;
    public static boolean DEBUG = false;
    public static boolean debugMode = false;
    /** Debug-only shortcuts (e.g. the FAQ page of the test host). */
    public static boolean a = false;
    public static boolean enabled = false;
    public static boolean conflictEnabled = false;
    public static boolean isAlternateConfig = false;

    public static final boolean isTestServer = false;
    public static final boolean isTestEnv = false;
    public static final boolean isProductTest = false;

    public static final boolean isMainApp = true;
    public static final boolean isGlobal = true;
    public static final boolean reportEnabled = true;

    public static boolean isConflict = false;
    public static boolean isRestrictedMode = false;
    public static boolean isSlowDevice = Runtime.getRuntime().maxMemory() <= 64L * 1024 * 1024;
    public static final boolean useAppPayPage = false;
    public static final boolean disableGooglePay = false;
}
