/*
 * Turns a JSON array into display items, each holding an image string and a count read with
 * optString and optInt, so missing keys give an empty string and 0.
 */
package com.cmcm.market.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 礼包中的一件物品：图标与数量。
 */
public class ProductDisplayBean {
    public String img;
    public int num;

    /**
     * A null array yields an empty list, and entries that are not JSON objects are skipped, so the
     * list can be shorter than the array.
     */
    public static ArrayList<ProductDisplayBean> parseList(JSONArray array) {
        ArrayList<ProductDisplayBean> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                ProductDisplayBean item = new ProductDisplayBean();
                item.img = json.optString("img");
                item.num = json.optInt("num");
                list.add(item);
            }
        }
        return list;
    }
}
