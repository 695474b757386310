/*
 * Parses banner entries from a JSON array into pairs of image url and link url.
 */
package com.cmcm.market.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动页顶部的横幅：图片与点击后打开的网页。
 */
public class ActivityBannerItem {
    public String imageUrl;
    public String linkUrl;

    /**
     * @return 数组中每个对象一项；没有数组时为空列表。
     */
    public static List<ActivityBannerItem> parseList(JSONArray array) {
        List<ActivityBannerItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (json == null) {
                continue;
            }
            ActivityBannerItem item = new ActivityBannerItem();
            // optString gives an empty string, not null, when a key is missing.
            item.imageUrl = json.optString("imageUrl");
            item.linkUrl = json.optString("linkUrl");
            list.add(item);
        }
        return list;
    }
}
