/*
 * Recharge item model with three conversions: fromJson reads a server item with its tag info and
 * gift list, while toJsonString and fromCacheString write and read a reduced form used for config
 * storage, which keeps the refreshMoneyDesc flag but drops gifts and info. refreshMoneyDesc marks
 * a moneyDesc that has been replaced by a store price; selected is not touched by these
 * conversions.
 */
package com.torrovex.money.util;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Commodity {

    public String productId;
    public String money;
    public String gold;
    public String containFree;
    public String moneyDesc;
    public ArrayList<CommodityGift> gifts;
    public String extra;
    public CommodityInfo info;

    /**
     * Set to true by ProductDataManager once moneyDesc carries a store price, and stored in the
     * cache string so the price survives a reload.
     */
    public boolean refreshMoneyDesc = false;

    public boolean selected = false;

    /**
     * product_id, money, gold and moneydesc are required: a missing one makes getString throw and
     * the method return null, while the other keys fall back to empty text. A null object is not
     * caught and throws.
     */
    public static Commodity fromJson(JSONObject object) {
        Commodity commodity = new Commodity();
        try {
            commodity.productId = object.getString("product_id");
            commodity.money = object.getString("money");
            commodity.gold = object.getString("gold");
            commodity.containFree = object.optString("contain_free");
            commodity.moneyDesc = object.getString("moneydesc");
            commodity.extra = object.optString("f");
            commodity.info = CommodityInfo.fromJson(object.optJSONObject("infos"));
            JSONArray array = object.optJSONArray("gift");
            // Non-object entries are skipped, so a three-entry array with one non-object gives a
            // two-gift list; an absent or empty array leaves gifts null rather than an empty list.
            if (array != null && array.length() > 0) {
                ArrayList<CommodityGift> giftList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject giftObj = array.optJSONObject(i);
                    CommodityGift gift = null;
                    if (giftObj != null) {
                        gift = new CommodityGift();
                        gift.account = giftObj.optInt("account");
                        gift.id = giftObj.optString("id");
                        gift.name = giftObj.optString("name");
                        gift.img = giftObj.optString("img");
                        gift.status = giftObj.optInt("status");
                        gift.gold = giftObj.optInt("gold");
                    }
                    if (gift != null) {
                        giftList.add(gift);
                    }
                }
                commodity.gifts = giftList;
            }
            return commodity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses optString throughout, so missing keys become empty text instead of failing; empty input
     * or any parse error gives null. Gifts and info are not restored.
     */
    public static Commodity fromCacheString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            Commodity commodity = new Commodity();
            JSONObject object = new JSONObject(str);
            commodity.productId = object.optString("product_id");
            commodity.money = object.optString("money");
            commodity.gold = object.optString("gold");
            commodity.containFree = object.optString("contain_free");
            commodity.moneyDesc = object.optString("moneydesc");
            commodity.extra = object.optString("f");
            commodity.refreshMoneyDesc = object.optBoolean("refreshMoneyDesc");
            return commodity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null field is left out, since JSONObject.put with a null value removes the key, and reads
     * back as empty text through fromCacheString. A null commodity is caught and gives an empty
     * string.
     */
    public static String toJsonString(Commodity commodity) {
        try {
            JSONObject result = new JSONObject();
            result.put("product_id", commodity.productId);
            result.put("money", commodity.money);
            result.put("gold", commodity.gold);
            result.put("contain_free", commodity.containFree);
            result.put("moneydesc", commodity.moneyDesc);
            result.put("f", commodity.extra);
            result.put("refreshMoneyDesc", commodity.refreshMoneyDesc);
            return result.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static class CommodityInfo {
        public String tagUrl;
        public String tagTxt;

        /**
         * Returns null when "infos" is absent; an object without the tag keys gives empty strings.
         */
        public static CommodityInfo fromJson(JSONObject object) {
            if (object == null) {
                return null;
            }
            CommodityInfo info = new CommodityInfo();
            info.tagUrl = object.optString("tag_url");
            info.tagTxt = object.optString("tag_txt");
            return info;
        }
    }
}
