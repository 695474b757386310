/*
 * Holds a first-recharge offer parsed from a JSON object: banner texts and images, rule text,
 * detail link, item id, coin amounts and the displayed price. The price has a base value and an
 * optional override. setMoneyUnit with refresh set stores both and posts a RefreshMoneyUnit event
 * on the default EventBus. getMoneyUnit prefers the override whenever it is non-empty.
 */
package com.cmcm.user.account;

import android.text.TextUtils;

import com.cmcm.util.LogUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class FirstRechargeInfo {
    public String bannerRule;
    private int itemCoin;
    private int itemCoinPlus;
    public String largeBannerUrl;
    private String moneyUnit;
    String moneyUnitOverride;
    public String shortBannerText;
    public String smallBannerUrl;
    public String longBannerText;
    public String detailUrl;
    public String itemId;
    /**
     * Stays -1 when the JSON has no firstRecharge value.
     */
    int firstRecharge = -1;

    /**
     * Event posted on the default EventBus, so subscribers receive the new price text.
     */
    public static class RefreshMoneyUnit {
        public String unit;

        public RefreshMoneyUnit(String unit) {
            this.unit = unit;
        }
    }

    public final String getMoneyUnit() {
        String moneyUnitForDisplay = this.moneyUnit;
        // Example: base "$0.99" with an empty override returns "$0.99"; once a refresh sets an
        // override, that value wins.
        if (!TextUtils.isEmpty(this.moneyUnitOverride)) {
            moneyUnitForDisplay = this.moneyUnitOverride;
        }
        LogUtils.log();
        return moneyUnitForDisplay;
    }

    /** The offer's price as shown ("firstMoney", or the refreshed override). */
    public final String getMoneyDesc() {
        return getMoneyUnit();
    }

    public final void setMoneyUnit(String moneyUnit, boolean refreshAllMoneyUI) {
        this.moneyUnit = moneyUnit;
        if (refreshAllMoneyUI) {
            // Only a refresh updates the override, so calls with false change only the base value.
            this.moneyUnitOverride = moneyUnit;
            EventBus.getDefault().post(new RefreshMoneyUnit(moneyUnit));
        }
    }

    public static FirstRechargeInfo parse(JSONObject data) {
        // A null object yields null rather than an empty offer.
        if (data == null) {
            return null;
        }
        FirstRechargeInfo info = new FirstRechargeInfo();
        info.firstRecharge = data.optInt("firstRecharge", -1);
        info.shortBannerText = data.optString("firstBannerTxtShort");
        info.longBannerText = data.optString("firstBannerTxtLong");
        info.bannerRule = data.optString("firstBannerTxtRule");
        info.detailUrl = data.optString("firstDetailUrl");
        info.itemCoin = data.optInt("firstItemCoin");
        info.itemCoinPlus = data.optInt("firstItemCoinPlus");
        info.itemId = data.optString("firstItemid");
        // Passing false sets the base price without posting an event during parsing.
        info.setMoneyUnit(data.optString("firstMoney"), false);
        info.largeBannerUrl = data.optString("firstBannerUrlLarge");
        info.smallBannerUrl = data.optString("firstBannerUrlSmall");
        return info;
    }
}
