package com.cleanmaster.sdk.cmloginsdkjar.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A reply of the account server: its JSON object, with the result code "ret" (1 success) and
 * the "data" object, which cast() reads as a model.
 */
public class CmRawObject {
    private final JSONObject json;

    /** The data object of a reply. */
    public static final class Data {
        private final JSONObject json;

        Data(JSONObject json) {
            this.json = json;
        }

        public <T extends CmObject> T cast(Class<T> type) {
            try {
                T t = type.getDeclaredConstructor().newInstance();
                t.fill(json);
                return t;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot read " + type, e);
            }
        }

        public JSONObject getJson() {
            return json;
        }
    }

    public CmRawObject(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public static CmRawObject parse(String text) throws JSONException {
        return new CmRawObject(new JSONObject(text));
    }

    /** The result code: "ret" as a number or a numeric text; -1 when missing. */
    public int getRet() {
        Object ret = json.opt("ret");
        if (ret instanceof Number) {
            return ((Number) ret).intValue();
        }
        if (ret != null) {
            try {
                return Integer.parseInt(ret.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return -1;
    }

    public Data getData() {
        JSONObject data = json.optJSONObject("data");
        return new Data(data == null ? new JSONObject() : data);
    }

    /** The reply's top-level fields. */
    public Map<String, Object> asMap() {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            map.put(k, json.opt(k));
        }
        return map;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
