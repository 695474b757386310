package com.cmcm.game.leveltemplet;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cms_cloud_config.CloudConfigExtra;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The level template game's settings, from the cloud config (section "leveltemplet", key
 * "config", a JSON object): the active video and hosts, the number of levels, what the gift panel
 * shows, and its texts, each either one text or one per language.
 */
public class LevelTempletSrcManager {

    private static final LevelTempletSrcManager INSTANCE = new LevelTempletSrcManager();

    private JSONObject config = new JSONObject();

    public static LevelTempletSrcManager getInstance() {
        return INSTANCE;
    }

    /** Reads the settings from the cloud config; an empty or broken value leaves none. */
    public synchronized void init() {
        String text = CloudConfigExtra.getString("leveltemplet", "config", "");
        JSONObject parsed = new JSONObject();
        if (!TextUtils.isEmpty(text)) {
            try {
                parsed = new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        config = parsed;
    }

    public synchronized int getInt(String key) {
        return config.optInt(key);
    }

    public synchronized String getString(String key) {
        Object value = config.opt(key);
        return value instanceof String ? (String) value : (value == null ? "" : String.valueOf(value));
    }

    /** A text in the context's language, else in English, else the one text the key holds. */
    public synchronized String getString(String key, Context context) {
        Object value = config.opt(key);
        if (value instanceof JSONObject) {
            JSONObject texts = (JSONObject) value;
            String lang = Locale.getDefault().getLanguage();
            if (context != null && context.getResources() != null) {
                lang = context.getResources().getConfiguration().locale.getLanguage();
            }
            String text = texts.optString(lang);
            return TextUtils.isEmpty(text) ? texts.optString("en") : text;
        }
        return getString(key);
    }

    /** The values of a list setting, from a JSON array or a comma-separated text. */
    public synchronized ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        Object value = config.opt(key);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } else if (value != null) {
            for (String item : String.valueOf(value).split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    /** Fills a text's %s places with the values; a text that does not take them is left as it is. */
    public static String format(String template, Object... args) {
        if (template == null) {
            return "";
        }
        try {
            return String.format(Locale.US, template, args);
        } catch (IllegalFormatException e) {
            return template;
        }
    }
}
