/*
 * Parses a JSON array into tags of an int type and a text string; entries that are not objects are
 * dropped, and a null array gives an empty list.
 */
package com.cmcm.market.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 商城商品上的标签：type 2 为倒计时（显示商品的剩余时间），其余显示 text （如折扣）。
 */
public class ProductTag {
    public int type;
    public String text;

    public static ArrayList<ProductTag> parseList(JSONArray array) {
        ArrayList<ProductTag> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                ProductTag tag = new ProductTag();
                // A missing type reads as 0 and missing text as an empty string, so such a tag is
                // never treated as a countdown.
                tag.type = json.optInt("type");
                tag.text = json.optString("text");
                list.add(tag);
            }
        }
        return list;
    }
}
