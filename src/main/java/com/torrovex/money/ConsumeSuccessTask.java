/*
 * Runs after a consume succeeds. It updates the account balance, sends purchase events to
 * AppsFlyer and Facebook, and records success. It then asks payMgr.retrySettlement to finish
 * settlement with two retries and reports 28000 if that call fails.
 */
package com.torrovex.money;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.cmcm.BloodEyeApplication;
import com.cmcm.liveme.facebook.FacebookHelper;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.AppsFlyerHelper;
import com.torrovex.money.util.Commodity;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值成功后更新余额并打点
 */
final class ConsumeSuccessTask implements Runnable {
    final GPPayMgrNew payMgr;
    /**
     * New balance from the settlement; only values above 0 are applied, so 0 leaves the current
     * balance and the UI untouched.
     */
    final int gold;
    final Purchase purchase;
    final CMPayServerAPI_OLD.CMPaymentConsumeOrderResult oldResult;
    final CMPayServerAPI_NEW.CMPaymentConsumeOrderResult newResult;
    final boolean autoConsume;

    ConsumeSuccessTask(GPPayMgrNew payMgr, int gold, Purchase purchase,
                       CMPayServerAPI_OLD.CMPaymentConsumeOrderResult oldResult,
                       CMPayServerAPI_NEW.CMPaymentConsumeOrderResult newResult,
                       boolean autoConsume) {
        this.payMgr = payMgr;
        this.gold = gold;
        this.purchase = purchase;
        this.oldResult = oldResult;
        this.newResult = newResult;
        this.autoConsume = autoConsume;
    }

    @Override
    public void run() {
        if (gold > 0) {
            AccountManager.getInstance().setBalance(gold);
            if (payMgr.uiCallback != null) {
                payMgr.uiCallback.onBalanceChanged(purchase.getSku(), gold);
            }
        }
        AppsFlyerHelper helper = AppsFlyerHelper.getInstance();
        String sku = purchase.getSku();
        String orderId = purchase.getOrderId();
        // The AppsFlyer event needs tracking enabled, a non-empty SKU and order id, and a
        // non-empty commodity list in which to look up the price.
        if (AppsFlyerHelper.isTrackingEnabled() && !TextUtils.isEmpty(sku) && !TextUtils.isEmpty(orderId)
                && helper.productInfo != null && helper.productInfo.commodities != null
                && helper.productInfo.commodities.size() > 0) {
            // Stays -1 when no commodity has a productId equal to the SKU, which skips the event.
            int index = -1;
            for (int i = 0; i < helper.productInfo.commodities.size(); i++) {
                Commodity commodity = helper.productInfo.commodities.get(i);
                if (commodity != null && TextUtils.equals(sku, commodity.productId)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0 && index < helper.productInfo.commodities.size()) {
                // The commodity's money string is doubled and divided by 100; for example "499"
                // gives 9.98 as af_revenue.
                float revenue = Float.valueOf(helper.productInfo.commodities.get(index).money) * 2.0F / 100.0F;
                Map<String, Object> values = new HashMap<>();
                values.put("af_revenue", revenue);
                values.put("transid", orderId);
                values.put("uid", AccountManager.getInstance().getAccountId());
                AppsFlyerLib.getInstance().trackEvent(BloodEyeApplication.getInstance().getApplicationContext(),
                        "Purchase", values);
            }
        }
        // The Facebook purchase event is sent whether or not the AppsFlyer event was sent.
        FacebookHelper.getInstance().trackPurchase(purchase.getSku(), purchase.getOrderId());

        payMgr.recordStatus(true, 0L, 0L,
                0L, null, null);

        // The last argument is the retry count, here 2; autoConsume goes in the position that
        // OrderOptionalInfoListener fills with notifyUser.
        int resultCode = payMgr.retrySettlement(purchase, oldResult, newResult, autoConsume ,2);

        if (resultCode != 0) {
            payMgr.reportError(1, 28000,
                    resultCode, 0,
                    "(INAPP) Repeated attempts to settle accounts are still incomplete " + resultCode,
                    "");
        }
    }
}
