/*
 * Stand-in for the Sobot customer-service SDK's NotificationUtils (a chat service that can't be
 * had here; the code calls it by a shortened name, a, that no served artifact has). On sign-out the
 * code clears the chat's notifications; with no chat service no such notification is ever posted.
 */
package com.sobot.chat.utils;

import android.content.Context;

public final class NotificationUtils {
    private NotificationUtils() {
    }

    /** Clears the customer-service chat notifications: there are none. */
    public static void a(Context context) {
    }
}
