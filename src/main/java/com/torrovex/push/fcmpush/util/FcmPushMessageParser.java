package com.torrovex.push.fcmpush.util;

import com.torrovex.push.common.bean.PushMessage;
import com.torrovex.push.common.utils.PushDefine;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Reads an FCM push, its data map or the same as JSON text, into a PushMessage; "type" sets the
 * message's type. Null when it is neither.
 */
public class FcmPushMessageParser {

    public PushMessage parse(Object obj) {
        PushMessage msg = new PushMessage();
        if (obj instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
                msg.putValue(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        } else if (obj instanceof String) {
            try {
                JSONObject json = new JSONObject((String) obj);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    msg.putValue(key, json.optString(key));
                }
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
        msg.type = PushDefine.MessagePushType.parse(msg.getValue("type"));
        return msg;
    }
}
