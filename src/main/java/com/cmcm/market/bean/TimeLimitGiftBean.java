/*
 * Parses a JSON array of gift objects into icon URL and count pairs, returning an empty list for a
 * null array and skipping entries that are not objects.
 */
package com.cmcm.market.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时礼包中的一种礼物：图标与数量。
 */
public class TimeLimitGiftBean {
    public String iconUrl;
    public int count;

    public static List<TimeLimitGiftBean> parseList(JSONArray array) {
        List<TimeLimitGiftBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            TimeLimitGiftBean gift = new TimeLimitGiftBean();
            // The keys are iconUrl and count, not the img and num used by ProductDisplayBean, so
            // the two parsers cannot read each other's data; missing values read as "" and 0.
            gift.iconUrl = json.optString("iconUrl");
            gift.count = json.optInt("count");
            list.add(gift);
        }
        return list;
    }
}
