package com.torrovex.push.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.notification.NotifiShowManager;

/**
 * One of the app's notifications was swiped away: what it held is forgotten, so the next one of
 * its kind starts afresh.
 */
public class NotificationClearBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotifiShowManager.getInstance().onNotificationCleared(intent.getIntExtra("noti_key_type", 0),
                intent.getIntExtra("notification_id", -1));
    }
}
