package com.torrovex.push.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.notification.NotificationCommonAct;

/**
 * A tap on one of the app's notifications: hands the extras the notification carries
 * ("value_intent") to the router NotificationCommonAct, unless they name their own screen.
 */
public class NotificationClickBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent target = intent.getParcelableExtra("value_intent");
        if (target == null) {
            return;
        }
        if (target.getComponent() == null) {
            target.setClass(context, NotificationCommonAct.class);
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
