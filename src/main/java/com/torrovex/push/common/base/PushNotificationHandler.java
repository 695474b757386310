package com.torrovex.push.common.base;

import com.cmcm.notification.NotificationCommon;
import com.torrovex.push.PushHelper;
import com.torrovex.push.common.bean.PushMessage;
import com.torrovex.push.common.database.PushMessageDBHelper;
import com.torrovex.push.common.utils.PushDefine;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a notification push: its payload becomes the notification's values (each key as
 * "gcm_key_" + key: a live's vid, a feed's or topic's id...), and the push is kept
 * so that the same push id is not shown twice.
 */
public class PushNotificationHandler implements IPushHandle {

    @Override
    public int getFunctionId() {
        return PushDefine.FUNCTION_NOTIFICATION;
    }

    @Override
    public void handle(PushMessage msg) {
        Map<String, Object> data = new HashMap<>();
        for (Map.Entry<String, String> e : msg.values.entrySet()) {
            data.put("gcm_key_" + e.getKey(), e.getValue());
        }
        data.put("gcm_key_title", msg.getValue(PushDefine.MessageKey.TITLE));
        data.put("gcm_key_content", msg.getValue(PushDefine.MessageKey.CONTENT));
        data.put("gcm_key_push_category", msg.getValue(PushDefine.MessageKey.PUSH_CATEGORY));
        data.put("gcm_key_uid", msg.getValue(PushDefine.MessageKey.UID));
        data.put("gcm_key_to_page", msg.getValue(PushDefine.MessageKey.TO_PAGE));
        data.put("gcm_key_push_id", msg.getValue(PushDefine.MessageKey.PUSH_ID));
        data.put("gcm_key_url", msg.getValue(PushDefine.MessageKey.URL));
        data.put("gcm_key_large_img_url", msg.getValue(PushDefine.MessageKey.IMAGE_URL));
        data.put("key_push_from", String.valueOf(msg.pushFrom));
        data.put("key_push_message", msg);
        PushMessageDBHelper.getInstance(PushHelper.getContext()).insert(msg);
        NotificationCommon.showPushNotification(PushHelper.getContext(), data, msg);
    }
}
