package com.torrovex.push.fcmpush.service;

import com.cmcm.notification.NotificationCommon;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

/**
 * The app's FCM messaging service, declared in the manifest: each push's data goes on, as JSON
 * text, to the push client (NotificationCommon.pushToHelper), which parses and shows it.
 */
public class FcmPushMessageService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        NotificationCommon.pushToHelper(new JSONObject(message.getData()).toString());
    }
}
