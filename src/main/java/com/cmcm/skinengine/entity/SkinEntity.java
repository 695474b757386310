package com.cmcm.skinengine.entity;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A skin (theme) of a page, as the server describes it in JSON: its id, its background image and
 * its colours by name.
 */
public class SkinEntity {
    public String id = "";
    public String name = "";
    public String imageUrl = "";
    private JSONObject json = new JSONObject();

    /** The skin of the JSON text; null when the text is empty or not a JSON object. */
    public static SkinEntity parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return parse(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    public static SkinEntity parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        SkinEntity e = new SkinEntity();
        e.json = json;
        e.id = json.optString("theme_id", json.optString("id"));
        e.name = json.optString("name");
        e.imageUrl = json.optString("image_url", json.optString("img"));
        return e;
    }

    public String getString(String key) {
        return json.optString(key);
    }

    /** The colour under key ("#RRGGBB" or "#AARRGGBB"), or def when missing or not a colour. */
    public int getColor(String key, int def) {
        String c = json.optString(key);
        if (TextUtils.isEmpty(c)) {
            return def;
        }
        try {
            return Color.parseColor(c.startsWith("#") ? c : "#" + c);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    public String toJsonString() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
