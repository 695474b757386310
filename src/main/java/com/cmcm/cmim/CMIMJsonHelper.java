package com.cmcm.cmim;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the flat JSON objects that CMIM commands carry.
 */
public final class CMIMJsonHelper {

    private CMIMJsonHelper() {
    }

    /** The object's keys and their values as text; null when the text is not a JSON object. */
    public static Map<String, String> parseMap(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
