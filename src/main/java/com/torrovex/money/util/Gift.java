/*
 * Gift model for IGiftComBo, parsed from server JSON by fromJson. Two gifts are equal when the MD5
 * of their source JSON matches, so any difference in that JSON makes them unequal, while hashCode
 * mixes id and name. The vip and type codes are exposed as checks for single exact values.
 */
package com.torrovex.money.util;

import android.text.TextUtils;

import com.cm.common.util.MD5Util;
import com.torrovex.cmvideo.chat.gift_v2.bean.IGiftComBo;

import org.json.JSONException;
import org.json.JSONObject;

public class Gift implements IGiftComBo {

    public String id;
    public String name;
    public String gold = "";
    // gift icon url
    public String imageUrl;
    public String giftImage;
    public String sticker; // sticker bundle data.
    public String timeStamp;
    public int tab;
    /**
     * Set only by fromJson; a Gift built any other way has null here, and two such gifts compare
     * equal because TextUtils.equals treats two nulls as equal.
     */
    private String jsonMd5; // gift json md5

    public int animationType;
    public int levelRequired = 0;// 观众等级
    public int count;

    public int vip = 0;//vip gift.
    public int type = 0;

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getGold() {
        return gold;
    }

    @Override
    public final String getImageUrl() {
        return imageUrl;
    }


    @Override
    public final int getLevelRequired() {
        return levelRequired;
    }

    @Override
    public final int getAnimationType() {
        return animationType;
    }

    /**
     * id, name, gold and sticker are required and a missing one returns null; the other keys fall
     * back to 0 or empty text. The digest is taken over the object's full string form.
     */
    public static Gift fromJson(JSONObject keyObject) {
        try {
            Gift gift = new Gift();
            gift.id = keyObject.getString("id");
            gift.name = keyObject.getString("name");
            gift.gold = keyObject.getString("gold");
            gift.imageUrl = keyObject.optString("img");
            gift.giftImage = keyObject.optString("giftImage");
            gift.animationType = keyObject.optInt("animationType");
            gift.levelRequired = keyObject.optInt("levelRequired");
            gift.sticker = keyObject.getString("sticker");
            gift.vip = keyObject.optInt("vip", 0);
            gift.type = keyObject.optInt("type", 0);
            gift.tab = keyObject.optInt("tab");
            gift.jsonMd5 = MD5Util.md5(keyObject.toString());
            return gift;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public boolean equals(Object o) {
        if (null == o || !(o instanceof Gift)) {
            return false;
        }
        return TextUtils.equals(jsonMd5, ((Gift) o).jsonMd5);
    }

    // Required if you override the above method.
    @Override
    public int hashCode() {
        // Each hash is halved before adding, e.g. id hash 10 and name hash 7 give 5 + 3 = 8. id
        // and name must not be null, which fromJson ensures through getString.
        return id.hashCode() / 2 + name.hashCode() / 2;
    }

    /**
     * timeStamp and count are printed, though fromJson sets neither.
     */
    @Override
    public String toString() {
        return ("GiftName: " + name + " GiftId: " + id + " mUrl: " + imageUrl
                + " giftImage: " + giftImage
                + " downloaduri: " + sticker
                + " animationType: " + animationType
                + " levelRequired: " + levelRequired + " timeStamp: "
                + timeStamp + " count: " + count
                + " isVIPGift: " + vip
                + " type: " + type
                + " tab: " + tab
                + "");

    }

    /**
     * Each of these checks matches one exact code, so vip 3 makes only isVip3Gift true and not
     * isVipGift.
     */
    @Override
    public final boolean isVipGift() {
        return 1 == vip;
    }

    @Override
    public final boolean isVip3Gift() {
        return 3 == vip;
    }

    @Override
    public final boolean isVip2Gift() {
        return 2 == vip;
    }

    @Override
    public final boolean isVip4Gift() {
        return 4 == vip;
    }

    @Override
    public final boolean isType4Gift() {
        return 4 == type;
    }

    @Override
    public final boolean isVip10Gift() {
        return 10 == vip;
    }
}
