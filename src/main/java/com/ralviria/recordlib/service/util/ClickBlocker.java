package com.ralviria.recordlib.service.util;

import android.os.SystemClock;

/**
 * Drops a second click that comes within INTERVAL_MS of the last one let through.
 */
public class ClickBlocker {
    public static final long INTERVAL_MS = 500;
    private static long lastClickTime;

    public static synchronized boolean shouldBlock() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
