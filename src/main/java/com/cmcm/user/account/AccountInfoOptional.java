/*
 * Holds optional account extras, namely first-recharge data and daily discount data, and sends the
 * request that fetches them. The nested classes parse an optional-rights block and its guarantor
 * from JSON.
 */
package com.cmcm.user.account;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.user.UserOptionalMessage;

import org.json.JSONObject;

public class AccountInfoOptional {
    public FirstRechargeInfo firstRecharge = new FirstRechargeInfo();
    public DailyDiscountData dailyDiscount = new DailyDiscountData();

    //首冲相关
    public final void updateFirstRecharge(FirstRechargeInfo firstRecharge) {
        if (firstRecharge == null) {
            return;
        }

        if (this.firstRecharge != null) {
            String moneyUnitOverride = this.firstRecharge.moneyUnitOverride;
            if (!TextUtils.isEmpty(moneyUnitOverride)) {
                firstRecharge.moneyUnitOverride = moneyUnitOverride;
            }
        }
        this.firstRecharge = firstRecharge;
    }
    public final boolean isFirstRecharge() {
        return firstRecharge.firstRecharge == 1;
    }
    /**
     * Afterwards isFirstRecharge returns false until updateFirstRecharge brings in an object whose
     * flag is 1.
     */
    public final void resetFirstRecharge() {
        firstRecharge.firstRecharge = 0;
    }
    //end 首冲相关


    public static void queryOptionalInfo(final String mId, final String urId, final AsyncActionCallback callback) {
        final UserOptionalMessage message = new UserOptionalMessage(callback, mId, urId);
        HttpManager.getInstance().sendRequest(message);
    }

    public static class AccountOptionalRight {
        private static final int FLASH_NAME_ENABLED = 1;
        private int flashName = 0;
        public Guarantor guarantor;

        /**
         * A missing flashName reads as 0, so isFlashNameEnabled is false. guarantor stays null
         * when its object is absent.
         */
        public static AccountOptionalRight fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            AccountOptionalRight optionalRight = new AccountOptionalRight();
            optionalRight.flashName = jsonObject.optInt("flashName", 0);
            optionalRight.guarantor = Guarantor.fromJson(jsonObject.optJSONObject("guarantor"));
        return optionalRight;
    }

    public final boolean isFlashNameEnabled() {
        return flashName == FLASH_NAME_ENABLED;
    }
}

public static class Guarantor {
    public String id;
    public String name;
    public String avatar;

    /**
     * optString returns an empty string for a missing key, so the three fields are never null once
     * parsed.
     */
    public static Guarantor fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Guarantor guarantor = new Guarantor();
        guarantor.id = jsonObject.optString("id");
        guarantor.name = jsonObject.optString("name");
        guarantor.avatar = jsonObject.optString("avatar");
        return guarantor;
    }
}
}
