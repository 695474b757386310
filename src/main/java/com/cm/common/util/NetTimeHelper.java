package com.cm.common.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The server's clock: the device's, corrected by the offset from the Date of the server's last
 * reply (HttpManager hands each reply's Date here).
 */
public class NetTimeHelper {
    private static volatile long sOffset = 0L;

    /** Takes the server time of an HTTP Date header; a header that cannot be read is ignored. */
    public static void onServerDate(String httpDate) {
        if (httpDate == null || httpDate.isEmpty()) {
            return;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            sOffset = f.parse(httpDate).getTime() - System.currentTimeMillis();
        } catch (Exception ignored) {
        }
    }

    /** The server's time now, in milliseconds. */
    public static long now() {
        return System.currentTimeMillis() + sOffset;
    }

    public static long getServerTime() {
        return now();
    }
}
