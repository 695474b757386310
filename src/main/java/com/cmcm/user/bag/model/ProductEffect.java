package com.cmcm.user.bag.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An effect that a bag product gives its owner (danmaku, join, head frame, chat bubble, anchor
 * card, ...): its id, the id the older clients know it by, its image urls and its resource srcs.
 * state is 1 while it is in use.
 */
public class ProductEffect {
    public int effectId;
    public int oldEffectId;
    public int fansEffectId;
    public int state;
    public ArrayList<String> urls;
    public ArrayList<String> srcList;

    /** The image url at index, or null when there is none. */
    public String getUrl(int index) {
        return urls == null || index < 0 || index >= urls.size() ? null : urls.get(index);
    }

    /** The resource src at index, or null when there is none. */
    public String getSrc(int index) {
        return srcList == null || index < 0 || index >= srcList.size() ? null : srcList.get(index);
    }

    /** Reads one effect; null for no object. */
    public static ProductEffect parse(JSONObject o) {
        if (o == null) {
            return null;
        }
        ProductEffect effect = new ProductEffect();
        effect.effectId = o.optInt("effect_id");
        effect.oldEffectId = o.optInt("old_effect_id", effect.effectId);
        effect.fansEffectId = o.optInt("fans_effect_id");
        effect.state = o.optInt("state");
        effect.urls = readList(o.optJSONArray("urls"));
        effect.srcList = readList(o.optJSONArray("src"));
        return effect;
    }

    private static ArrayList<String> readList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
