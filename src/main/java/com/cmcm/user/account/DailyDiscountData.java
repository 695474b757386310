/*
 * Holds one daily recharge-discount offer read from a JSON object, including its banner, item,
 * pricing and tip fields. fromJson copies each JSON key into one public field. A missing key
 * leaves its field at the opt method's default: zero for numbers and an empty string for text. So
 * any non-null input gives a fully filled object.
 */
package com.cmcm.user.account;

import org.json.JSONObject;

public class DailyDiscountData {
    public int rechargeDiscount;
    public int activeStatus;
    public long activeCountdown;
    public String bannerText;
    public String bannerUrlLarge;
    public String bannerUrlSmall;
    public String itemId;
    public String money;
    public String detailUrl;
    public String itemCoin;
    public String itemCoinPlus;
    /** 1 while the discount gives a bonus; the tip shows only then. */
    public int bonusFlag;
    /** The tip's text, formatted with the discounted item's id. */
    public String tipFormat;
    /** 1 when the tip shows to viewers of another account's page too. */
    public int visibleToOthers;

    public static DailyDiscountData fromJson(JSONObject json) {
        // A null object gives null, not an empty offer, so callers must check the result.
        if (json == null) {
            return null;
        }
        DailyDiscountData discountData = new DailyDiscountData();
        discountData.rechargeDiscount = json.optInt("dailyRechargeDiscount");
        discountData.activeStatus = json.optInt("activeStatus");
        discountData.activeCountdown = json.optLong("activeCountdown");
        discountData.bannerText = json.optString("dailyBannerTxt");
        discountData.bannerUrlLarge = json.optString("dailyBannerUrlLarge");
        discountData.bannerUrlSmall = json.optString("dailyBannerUrlSmall");
        discountData.detailUrl = json.optString("dailyDetailUrl");
        discountData.itemId = json.optString("dailyItemid");
        discountData.money = json.optString("dailyMoney");
        discountData.itemCoin = json.optString("dailyItemCoin");
        discountData.itemCoinPlus = json.optString("dailyItemCoinPlus");
        discountData.bonusFlag = json.optInt("dailyBonusFlag");
        discountData.tipFormat = json.optString("dailyTipFormat");
        discountData.visibleToOthers = json.optInt("dailyVisibleToOthers");
        return discountData;
    }

    /**
     * Only the exact value 1 counts as discounted. A missing key (read as 0) or any other number,
     * such as 2, does not.
     */
    public final boolean isDiscounted() {
        return rechargeDiscount == 1;
    }
}
