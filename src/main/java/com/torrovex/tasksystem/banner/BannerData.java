/*
 * Accepts either answer shape: "data" as an array, or "data" as an object whose "list" holds the
 * array. Entries that are not objects are skipped, and the rest go through BannerItemData.parse in
 * array order.
 */
package com.torrovex.tasksystem.banner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The banners of one place, parsed from the server's answer
 * {"status":200,"data":[item...]} or {"status":200,"data":{"list":[item...]}}, in order.
 */
public class BannerData {
    public ArrayList<BannerItemData> data = new ArrayList<>();

    public static BannerData parse(String content) throws JSONException {
        BannerData bannerData = new BannerData();
        JSONObject json = new JSONObject(content);
        // optJSONArray returns null when "data" is an object, and that selects the second shape.
        JSONArray items = json.optJSONArray("data");
        if (items == null) {
            JSONObject data = json.optJSONObject("data");
            items = data != null ? data.optJSONArray("list") : null;
        }
        // Neither shape present gives an empty BannerData, not an error; only text that isn't a
        // JSON object throws.
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject jo = items.optJSONObject(i);
                if (jo != null) {
                    bannerData.data.add(BannerItemData.parse(jo));
                }
            }
        }
        return bannerData;
    }

    public boolean isEmpty() {
        // The list is a public field that can be set to null, so null counts as empty.
        return data == null || data.isEmpty();
    }
}
