/*
 * Lazily creates one shared helper instance and exposes a 32-byte array that is allocated when the
 * class loads. getPayload returns that same array, not a copy, so every caller sees and can change
 * the same bytes.
 */
package com.cmcm.vcall;

import com.cmcm.live.utils.CommonConflict;

public class VCallContextHelper {

    private static final boolean enabled = CommonConflict.enabled;
    // placeholder key material
    private static final byte[] payload = new byte[32];
    private static final Object lock = new Object();
    private static VCallContextHelper instance = null;

    public static VCallContextHelper getInstance() {
        // Locking on a private object makes the null check and the creation one step, so
        // concurrent first callers all receive the same instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new VCallContextHelper();
            }
            return instance;
        }
    }

    public static byte[] getPayload() {
        return payload;
    }
}
