/*
 * Handles the first-recharge offer. On a purchase result it clears cached optional account info on
 * success, logs and reports the outcome, then on the main handler posts a
 * FirstRechargeResultEvent, notifies resultListener and queries account info again so the gold
 * balance is updated two seconds later. On init it queries store inventory for the first-recharge
 * item and caches its localized price as JSON under "first_recharge_product_info" in
 * ConfigManager. The product id comes from the optional info's firstRecharge entry.
 */
package com.cmcm.payment;

import android.app.Activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.FirstRechargeInfo;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.LogUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.IabHelper;
import com.torrovex.money.util.IabResult;
import com.torrovex.money.util.Inventory;
import com.torrovex.money.util.SkuDetails;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FirstRechargePayManager extends BaseCommodityPayManager {

    /**
     * Optional; called on the main handler right after the result event is posted.
     */
    public OnResultListener resultListener;

    public FirstRechargePayManager(Activity act, int type, String extraInfo) {
        super(act, type, extraInfo);
    }

    public interface OnResultListener {
        void onResult(boolean success);
    }

    @Override
    public final void onPayResult(final boolean result, final IabResult iabResult, int payStatus, String sku, final BasePayMgr.PayTransBean payTransBean) {
        if (result) {
            // Cleared only on success, so fresh optional info is used afterwards.
            AccountManager.getInstance().clearOptionalInfo();
        }

        // A null iabResult is logged with error code -10000 and the text "iabResult = null".
        KewlLiveLogger.log("FirstRechargePayManager, onNotifyResult when pay, result:" + result + ", "
                + "type:" + payStatus + ", errorCode:" + (iabResult != null ? iabResult.responseCode : -10000) + ", "
                + "errorMsg:" + (iabResult != null ? (iabResult.message + iabResult.extraMessage) : "iabResult = null"));
        // A null iabResult is reported with empty report data.
        FirstRechargeReport.reportFirstCharge(payFrom, payFromDetail, fromType, 4, iabResult == null ? "" : iabResult.reportData);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new FirstRechargeResultEvent(result));
                if (resultListener != null) {
                    resultListener.onResult(result);
                }
                AccountActionUtil.queryAccountInfo(AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
                    @Override
                    public void onResult(int status, final Object data) {
                        // Only status 1 is processed; any other status leaves the balance
                        // untouched.
                        if (status != 1) {
                            return;
                        }
                        if (data == null || !(data instanceof AccountInfo)) {
                            return;
                        }
                        final AccountInfo info = (AccountInfo) data;
                        if (info == null) {
                            return;
                        }
                        // A response for a different account than the current one is dropped, for
                        // example after an account switch while the query was running.
                        if (!AccountManager.getInstance().getAccountId().equals(info.uid)) {
                            return;
                        }
                        // The balance and RefreshGoldEvent are applied 2000 ms later on the main
                        // handler.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AccountManager.getInstance().setBalance(info.goldCount);
                                EventBus.getDefault().post(new RefreshGoldEvent(info.uid, info.goldCount));
                            }
                        }, 2000);
                    }
                });
            }
        });
    }

    @Override
    public final void onInitFinished(final boolean result, final int ecode, final int code, String msg) {
        final FirstRechargeInfo firstRechargeInfo = AccountManager.getInstance().getOptionalInfo().firstRecharge;
        // Prices are refreshed only when init succeeded, the manager is still paying and
        // first-recharge info exists.
        if (!result || payMgr == null || !payMgr.paying || firstRechargeInfo == null) {
            KewlLiveLogger.log("FirstRechargePayManager, initFinished and failed when refreshCommodity, "
                    + "firstRechargeInfo=" + firstRechargeInfo + ", result:" + result
                    + ", ecode:" + ecode + ", rcode:" + code + msg);
            return;
        }

        // Read a second time and checked for null again before use.
        final FirstRechargeInfo latest = AccountManager.getInstance().getOptionalInfo().firstRecharge;
        if (latest == null) {
            return;
        }
        final List<Commodity> list = new ArrayList<>();
        Commodity c = new Commodity();
        c.productId = latest.itemId;
        list.add(c);
        // The inventory query covers exactly one item, the current first-recharge item id.
        payMgr.queryInventory(list, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryFinished(IabResult iabResult, Inventory inventory) {
                // A failed query or a missing inventory leaves the cached price unchanged.
                if (!iabResult.isOk() || inventory == null) {
                    return;
                }
                if (list == null || latest == null) {
                    return;
                }
                for (Commodity c : list) {
                    if (c == null) {
                        continue;
                    }
                    SkuDetails skuDetails = inventory.getSkuDetails(c.productId);
                    if (skuDetails == null) {
                        continue;
                    }
                    new StringBuilder("on refresh Commodity success, ").append(skuDetails.price);
                    LogUtils.debug();
                    // The store's localized price replaces the money unit on the first-recharge
                    // info.
                    latest.setMoneyUnit(skuDetails.price, true);
                    c.refreshMoneyDesc = true;
                    c.moneyDesc = skuDetails.price;
                    // Marked with extra "1", whereas the discount manager stores an empty extra.
                    c.extra = "1";
                    // Overwrites any earlier cached entry for the first-recharge product.
                    ConfigManager.getInstance().setStringValue("first_recharge_product_info", Commodity.toJsonString(c));
                }
            }
        });
    }

    @Override
    public final String getSkuId() {
        // Requires the optional info to hold a non-null firstRecharge entry.
        return AccountManager.getInstance().getOptionalInfo().firstRecharge.itemId;
    }
}
