/*
 * Reports whether the app may post notifications, and returns false when notifications are
 * disabled or when the check throws.
 */
package com.cmcm.letter.util;

import androidx.core.app.NotificationManagerCompat;

import com.cm.common.runtime.ApplicationDelegate;

public class PermissionUtil {
    public static boolean isNotificationPermitted() {
        boolean isOpenNotification = false;
        try {
            isOpenNotification = NotificationManagerCompat.from(ApplicationDelegate.getContext()).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpenNotification;
    }
}
