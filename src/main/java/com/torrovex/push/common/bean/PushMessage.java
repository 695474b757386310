package com.torrovex.push.common.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One push as received: its payload's values by key (see PushDefine.MessageKey), its type, where
 * it came from and when it arrived (elapsed realtime).
 */
public class PushMessage implements Serializable {
    public final HashMap<String, String> values = new HashMap<>();
    public int type;
    public int storeType;
    public int pushFrom;
    public long receiveTime;
    /** The route the push is reported for: 1 FCM, 2 the other push route ("platform"). */
    public int reportFrom;

    public String getValue(String key) {
        return values.get(key);
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return "PushMessage{type=" + type + ", from=" + pushFrom + ", values=" + values + "}";
    }
}
