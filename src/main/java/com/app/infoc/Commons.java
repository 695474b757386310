/*
 * Supplies fixed version values; getFullVersion joins them as 4.2.34(42342613).
 */
package com.app.infoc;

public class Commons {
    public static String getFullVersion() {
        int vcode = getVersionCode();
        return getVersionName() + "(" + vcode + ")";
    }

    public static String getVersionName() {
        return "4.2.34";
    }

    public static int getVersionCode() {
        return 42342613;
    }
}
