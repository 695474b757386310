package com.cleanmaster.sdk.cmloginsdkjar;

/**
 * How the login SDK reaches its server. It always goes through the configured host
 * (HostDefine), so the access mode is the domain one; the ip list the app sets is kept for the
 * callers that ask for it.
 */
public class Settings {
    public static final int ACCESS_DOMAIN_HOST_STEP = 0;
    public static final int ACCESS_IP_STEP = 1;

    private static volatile String[] sIps;

    public static int getIpAccessable() {
        return ACCESS_DOMAIN_HOST_STEP;
    }

    public static String[] getIpsArray() {
        return sIps;
    }

    public static void setIps(String[] ips) {
        sIps = ips;
    }
}
