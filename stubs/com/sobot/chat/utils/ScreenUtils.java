/*
 * Stand-in for the Sobot customer-service SDK's ScreenUtils (the SDK of a chat service that can't
 * be had here; the code calls it by a shortened name, a, that no served artifact has): dp to pixels.
 */
package com.sobot.chat.utils;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The pixels of dp on this screen, rounded. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
