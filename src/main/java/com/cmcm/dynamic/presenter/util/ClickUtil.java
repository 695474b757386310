package com.cmcm.dynamic.presenter.util;

import android.os.SystemClock;

/**
 * Drops a tap that comes too soon after the last one, so one like or open is not sent twice.
 */
public class ClickUtil {

    /** The least time between two taps that both count, in milliseconds. */
    private static final long MIN_INTERVAL = 500;

    private static long lastClickTime;

    /** Whether this tap follows the last counted one too soon; a tap that counts is remembered. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }
}
