/*
 * Models one gift: fromJson fills the server fields from a JSON object, and fields such as
 * checked, displayState, placeholder, rank and grade hold UI state set later. It serves IGiftComBo
 * through getters and lockType/finanType predicates. It serves IGiftDisplay too: setVisible writes
 * checked, setCount writes displayState and getName returns the id. GiftTabV2 creates bare
 * instances with placeholder set to fill padding slots.
 */
package com.torrovex.cmvideo.chat.gift_v2.bean;

import com.torrovex.cmvideo.chat.gift_v2.GiftDisplayObservable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftV2 implements IGiftComBo, GiftDisplayObservable.IGiftDisplay {
    public String id;
    public String name;
    public int gold;
    public String imageUrl;
    public int animationType;
    public int levelRequired;
    public int lockType;
    /**
     * Not filled by fromJson, so it stays null unless set elsewhere.
     */
    public String timeStamp;
    public int sceneType;
    public int finanType;
    public String giftImage;
    public String previewUrl;
    public String tipContent;
    public String resourceUrl;
    public int sourceType;
    public double expAdd;
    public int diamondAdd;
    public boolean isRain;//是否金币雨
    public int originPrice;
    public int clickStyle;
    public String tagUrl;
    public String tagContent;

    public boolean checked;
    /**
     * Written by setCount and read back by getCount.
     */
    private int displayState;
    /**
     * True for the padding gifts GiftTabV2 adds; those carry no id or name.
     */
    public boolean placeholder;
    public boolean visible;
    public int rank;
    public boolean locked = false;
    public SendGrade grade;
    /**
     * Null when the JSON had no send_num key; otherwise built from the count of each entry.
     */
    public List<SendGrade> sendGrades;
    /** For a piece gift: how many pieces make the whole gift. */
    public int limit;

    public static GiftV2 fromJson(JSONObject o) {
        GiftV2 ret = new GiftV2();
        // A null object yields a gift with all defaults rather than null.
        if (o == null)
            return ret;
        try {
            // The opt getters do not throw on missing keys: strings become empty, ints 0 and
            // doubles NaN.
            ret.id = o.optString("id");
            ret.name = o.optString("name");
            ret.gold = o.optInt("gold");
            ret.imageUrl = o.optString("img");
            ret.animationType = o.optInt("animationType");
            ret.levelRequired = o.optInt("levelRequired");
            ret.lockType = o.optInt("lockType");
            ret.sceneType = o.optInt("sceneType");
            ret.finanType = o.optInt("finanType");
            ret.sourceType = o.optInt("sourceType");
            ret.giftImage = o.optString("giftImage");
            ret.previewUrl = o.optString("previewUrl");
            ret.tipContent = o.optString("tipContent");
            ret.resourceUrl = o.optString("resourceUrl");
            ret.expAdd = o.optDouble("expAdd");
            ret.diamondAdd = o.optInt("diamondAdd");
            ret.clickStyle = o.optInt("clickStyle");
            ret.tagUrl = o.optString("tagUrl");
            ret.tagContent = o.optString("tagContent");
            // rain is read as an int, and any non-zero value, e.g. 1 or 2, sets isRain.
            ret.isRain = o.optInt("rain") != 0;
            ret.originPrice = o.optInt("originPrice");
            // has() is true even when "send_num" is not an array. optJSONArray then returns null
            // and the grade list is left empty.
            if (o.has("send_num")) {
                JSONArray arr = o.optJSONArray("send_num");
                ret.sendGrades = new ArrayList<>();
                for (int i = 0; arr != null && i < arr.length(); i ++) {
                    // An element that is not an object throws here; the catch keeps the grades
                    // read so far and still returns the partly filled gift.
                    JSONObject og = arr.getJSONObject(i);
                    SendGrade sendGrade = new SendGrade(og.optInt("count"));
                    ret.sendGrades.add(sendGrade);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GiftName: ").append(name)
                .append(" GiftId: ").append(id)
                .append(" gold: ").append(gold)
                .append(" mUrl: ").append(imageUrl)
                .append(" giftImage: ").append(giftImage)
                .append(" downloaduri: ").append(resourceUrl)
                .append(" animationType: ").append(animationType)
                .append(" levelRequired: ").append(levelRequired)
                .append(" timeStamp: ").append(timeStamp)
                .append(" lockType: ").append(lockType)
                .append(" sceneType: ").append(sceneType)
                .append(" sourceType: ").append(sourceType)
                .append(" expAdd: ").append(expAdd)
                .append(" diamondAdd: ").append(diamondAdd)
                .append(" isRain: ").append(isRain)
                .append(" originPrice: ").append(originPrice);
        return builder.toString();
    }

    @Override
    public final String getImageUrl() {
        return imageUrl;
    }

    @Override
    public final String getGiftId() {
        return id;
    }

    @Override
    public final String getName2() {
        return name;
    }

    @Override
    public final String getGoldText() {
        // Gold as plain decimal text, e.g. 150 becomes "150".
        return String.valueOf(gold);
    }

    @Override
    public final int getAnimationType() {
        return animationType;
    }

    @Override
    public final int getLevelRequired() {
        return levelRequired;
    }

    /**
     * Each isLockType predicate tests lockType for one exact value, so at most one of them is true
     * for a gift.
     */
    @Override
    public final boolean isLockTypeTwo() {
        return lockType == 2;
    }

    @Override
    public final boolean isLockTypeFive() {
        return lockType == 5;
    }

    @Override
    public final boolean isLockTypeThree() {
        return lockType == 3;
    }

    @Override
    public final boolean isLockTypeFour() {
        return lockType == 4;
    }

    @Override
    public final boolean isSpecialFinan() {
        // True only for finanType 102.
        return finanType == 102;
    }

    @Override
    public final boolean isLockTypeTen() {
        return lockType == 10;
    }

    @Override
    public final void setVisible(boolean visible) {
        // Visibility from the display is stored in checked, not in the visible field.
        checked = visible;
    }

    @Override
    public final void setCount(int count) {
        displayState = count;
    }

    @Override
    public final int getCount() {
        return displayState;
    }

    @Override
    public final void setGrade(SendGrade sendGrade) {
        grade = sendGrade;
    }

    @Override
    public final String getName() {
        // The display name is the id; the gift's name comes from getName2.
        return this.id;
    }
}
