package com.cleanmaster.sdk.cmloginsdkjar;

/**
 * What every login request carries: the app's version.
 */
public class Request {
    private static volatile String sAppVersion = "";

    public static void setAppVersion(String version) {
        sAppVersion = version == null ? "" : version;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }
}
