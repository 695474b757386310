/*
 * Parses reward entries from a JSON array into plain fields, skipping entries that are not
 * objects; a null array gives an empty list.
 */
package com.cmcm.market.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播激励中可用优惠券兑换的奖励：编号、名称、图标、所需优惠券数与状态（1 为已领取）。
 */
public class AnchorRewardItem {
    public String id;
    public String name;
    public String iconUrl;
    public int price;
    public int status;

    public static List<AnchorRewardItem> parseList(JSONArray array) {
        List<AnchorRewardItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            AnchorRewardItem item = new AnchorRewardItem();
            // Missing string fields become empty strings rather than null.
            item.id = json.optString("id");
            item.name = json.optString("name");
            item.iconUrl = json.optString("iconUrl");
            // optInt gives 0 when a key is missing or not numeric, so a missing price reads as 0
            // coupons and a missing status reads as not 1, that is, not claimed.
            item.price = json.optInt("price");
            item.status = json.optInt("status");
            list.add(item);
        }
        return list;
    }
}
