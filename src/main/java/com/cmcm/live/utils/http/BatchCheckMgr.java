package com.cmcm.live.utils.http;

/**
 * Whether batched requests (messages that may wait and go out together) are on. They stay off
 * until the batch check with the server turns them on.
 */
public final class BatchCheckMgr {
    private static volatile boolean enabled;

    private BatchCheckMgr() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
