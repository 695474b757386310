/*
 * Handles the daily discount purchase. On success it clears optional info, marks the transaction
 * successful when the purchased sku equals the discount item id, and shows a RechargeResultDialog
 * for the loaded commodity, which opens a login guide on dismiss if the account has a privilege. A
 * DiscountRechargeResultEvent follows, except when a successful result carries an empty sku. On
 * init it queries the store price and caches it under "discount_recharge_product_info", where
 * RechargeDiscountManager reads it.
 */
package com.cmcm.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.DailyDiscountData;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.IabHelper;
import com.torrovex.money.util.IabResult;
import com.torrovex.money.util.Inventory;
import com.torrovex.money.util.SkuDetails;
import com.torrovex.money.view.RechargeResultDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RechargeDiscountPayManager extends BaseCommodityPayManager {

    public RechargeDiscountPayManager(Activity act, int type, String extraInfo) {
        super(act, type, extraInfo);
    }

    @Override
    public final void onPayResult(final boolean result, final IabResult iabResult, int payStatus, String sku, BasePayMgr.PayTransBean payTransBean) {
        if (result) {
            AccountManager.getInstance().clearOptionalInfo();
            String itemId = AccountManager.getInstance().getOptionalInfo().dailyDiscount.itemId;
            if (TextUtils.equals(sku, itemId)){
                // payTransBean is dereferenced when the skus match, so it must be non-null then.
                payTransBean.isSuccess = true;
            }
            // A successful result with an empty sku returns here, so no dialog or event is
            // produced.
            if(TextUtils.isEmpty(sku)){
                return;
            }
            // commodity is set only by the base class's delayed load, so the dialog is skipped if
            // that step never ran.
            if(commodity != null){
                RechargeResultDialog dialog = RechargeResultDialog.create(commodity, activity, payTransBean);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (AccountManager.getInstance().hasPrivilege()) {
                            LoginGuideDialog.openIfAvailable(activity, "14");
                        }
                    }
                });
                dialog.show();
            }
        }
        EventBus.getDefault().post(new DiscountRechargeResultEvent(result));
    }

    @Override
    public final void onInitFinished(boolean result, int ecode, int rcode, String msg) {
        // The price query runs whatever the init result or paying state is; only missing discount
        // data stops it.
        final DailyDiscountData discountInfo = AccountManager.getInstance().getOptionalInfo().dailyDiscount;
        if (discountInfo == null) {
            return;
        }
        final List<Commodity> list = new ArrayList<>();
        Commodity c = new Commodity();
        c.productId = discountInfo.itemId;
        list.add(c);
        payMgr.queryInventory(list, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryFinished(IabResult iabResult, Inventory inventory) {
                if (!iabResult.isOk() || inventory == null) {
                    return;
                }
                if (list == null || discountInfo == null) {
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
                    // Writes the store price into dailyDiscount.money, the value getDiscountSkuId
                    // falls back to.
                    discountInfo.money = skuDetails.price;
                    c.refreshMoneyDesc = true;
                    c.moneyDesc = skuDetails.price;
                    c.extra = "";
                    // The cached JSON is later matched against dailyDiscount.itemId before its
                    // price is used.
                    ConfigManager.getInstance().setStringValue("discount_recharge_product_info", Commodity.toJsonString(c));
                }
            }
        });
    }

    @Override
    public final String getSkuId() {
        return AccountManager.getInstance().getOptionalInfo().dailyDiscount.itemId;
    }
}
