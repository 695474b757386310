/*
 * Stand-in for the Sobot customer-service SDK's CommonUtils (the SDK of a chat service that can't
 * be had here). The one member the code calls: the device id, which is Android's own id.
 */
package com.sobot.chat.utils;

import android.content.Context;
import android.provider.Settings;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** The device's Android id, or "" where the system has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
