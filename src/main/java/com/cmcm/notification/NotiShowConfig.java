package com.cmcm.notification;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;

/**
 * How notifications show: the channel of each kind (created by
 * NotificationCommon.createNotificationChannels) and whether private letters are merged into one
 * notification listing their senders (mode 1) or show one by one (mode 0).
 */
public class NotiShowConfig {
    public static final String CHANNEL_BROADCAST = "broadcast";
    public static final String CHANNEL_EVENT = "event";
    public static final String CHANNEL_DIRECT = "direct";

    /** Letters (1, 2) and group messages (4) are direct; a live host's (6, 9) broadcast; the rest events. */
    public static String getChannelId(int notiKeyType) {
        switch (notiKeyType) {
            case 1:
            case 2:
            case 4:
                return CHANNEL_DIRECT;
            case 6:
            case 9:
                return CHANNEL_BROADCAST;
            default:
                return CHANNEL_EVENT;
        }
    }

    public static int getLetterNotifyMode() {
        return ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getInt("noti_letter_mode", 1);
    }

    public static int getShowMode() {
        return getLetterNotifyMode();
    }
}
