package com.cmcm.util;

import java.util.Locale;

/**
 * Time spans as a countdown shows them: "mm:ss", or "h:mm:ss" from one hour up.
 */
public class AutoDateAndTimeUtil {
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
