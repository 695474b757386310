/*
 * Base for a payment manager bound to one activity. It holds the state a purchase needs
 * (commodity, order id, pay type, payload) and offers empty hooks that subclasses override for
 * billing setup, inventory queries, activity results and reporting. Screen events leave through
 * uiCallback, which passes each one to the caller's callback only when one was given. Loading
 * display goes through showLoading, which moves the notification onto the handler's thread when it
 * is called off the main thread. The owning page calls release when it goes away, which runs
 * onDestroy.
 */
package com.torrovex.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.user.dialog.CashDialog;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.IabHelper;
import com.torrovex.money.util.IabResult;

import java.util.Collection;
import java.util.List;

public class BasePayMgr {
    /**
     * Resolved once, when the class is initialized, so ApplicationDelegate must already have a
     * context the first time BasePayMgr is touched.
     */
    public static final String firstRechargePrice = ApplicationDelegate.getContext().getString(R.string.firstrecharge_price);
    protected String commodityId;
    public final void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    protected String orderId;
    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    /**
     * The commodity's product type and its extra information, handed on as the order's payload.
     */
    public final void setPayParams(int payType, String payload) {
        // Replaces the pay type passed to the constructor; the last call wins.
        this.payType = payType;
        this.payload = payload;
    }
    public BasePayMgr(int payType, Activity activity, UICallback callback,
            Handler handler, boolean isTablet) {
        // instanceof is false for null, so this rejects a null activity; any non-null Activity
        // passes.
        if (!(activity instanceof Activity)) {
            throw new IllegalArgumentException("context must be activity!");
        }
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        this.payType = payType;
        this.isReady = true;
    }

    protected Handler handler = null;
    protected boolean initialized = false;
    protected boolean busy = false;

    public interface UICallback {

        void onStatusChanged(boolean initialized, boolean busy, String status);

        void onError(String error, int resId);

        void onLoadingChanged(boolean loading, String status);

        void onPurchaseResult(boolean success, IabResult result, int reason,
                String message, PayTransBean bean);

        void onPayResult(boolean success, int retCode, int bonusGold, String orderId);

        /**
         * The balance after a settled purchase; the account already holds it when this is called.
         */
        default void onBalanceChanged(String productId, int balance) {
        }

        /**
         * The server settled a purchase of productId; silent when it was a leftover settled on the
         * way, not the purchase the screen waits for.
         */
        default void onPurchaseData(boolean silent, String productId) {
        }
    }

    /**
     * Null-safe relay: each method forwards to the callback given to the constructor, so
     * subclasses can raise events without checking for a listener. The methods are final, so a
     * subclass cannot change the forwarding.
     */
    protected UICallback uiCallback = new UICallback() {
        @Override
        public final void onStatusChanged(boolean initialized, boolean busy,
                String status) {
            if (null != callback) {
                callback.onStatusChanged(initialized, busy, status);
            }
        }

        @Override
        public final void onError(String error, int resId) {
            if (null != callback) {
                callback.onError(error, resId);
            }
        }

        @Override
        public final void onLoadingChanged(boolean loading, String status) {
            if (null != callback) {
                callback.onLoadingChanged(loading, status);
            }
        }

        @Override
        public final void onPurchaseResult(boolean success, IabResult result,
                int reason, String message, PayTransBean data) {
            if (null != callback) {
                callback.onPurchaseResult(success, result, reason, message, data);
            }
        }

        @Override
        public final void onPayResult(boolean success, int retCode, int bonusGold, String orderId) {
            if(null != callback) {
                callback.onPayResult(success, retCode, bonusGold, orderId);
            }
        }

        @Override
        public final void onBalanceChanged(String productId, int balance) {
            if (null != callback) {
                callback.onBalanceChanged(productId, balance);
            }
        }

        @Override
        public final void onPurchaseData(boolean silent, String productId) {
            if (null != callback) {
                callback.onPurchaseData(silent, productId);
            }
        }
    };

    public int errorCode = -10;
    public boolean paying = false;
    /** 发起购买的页面的上报数据，购买前由页面设置。 */
    public GPBillingReporter.GPBillingUIDataContext payContext;

    public void onInit() {
    }

    public void onError(int index, String callingFunc) {

    }

    public void onCommodityLoaded(Commodity commodity) {

    }

    public void queryInventory(final List<Commodity> allSkuIds,
            IabHelper.QueryInventoryFinishedListener listener) {

    }

    protected void onStart() {
    }

    protected void onStop() {

    }

    public void onLoading(boolean loading) {

    }

    public void reportBilling(boolean isSuccess,
            GPBillingReporter.GPBillingUIDataContext reportData, long appId, long code,
            long orderID, String productId, String userId) {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Returns null by default, which makes setSource a no-op until a subclass supplies a reporter.
     */
    public GPBillingReporter getBillingReporter() {
        return null;
    }

    /**
     * The report source of the purchases that follow (the page that starts them): its code and
     * description, as a recharge screen's launch gives them to the reporter.
     */
    public final void setSource(int sourceCode, String sourceDesc) {
        GPBillingReporter reporter = getBillingReporter();
        if (reporter != null) {
            reporter.sourceCode = sourceCode;
            reporter.sourceDesc = sourceDesc;
        }
    }

    public void onDestroy() {

    }

    /** The page that held this manager is gone (the home's release is its onDestroy). */
    public final void release() {
        onDestroy();
    }

    /**
     * Data holder handed to onPurchaseResult; the gold counts and retCode stay 0 unless the filler
     * sets them.
     */
    public static class PayTransBean {
        public boolean isSuccess;
        public long amount;
        public long timestamp;

        public int goldCount = 0;
        public int bonusGold = 0;
        public int retCode = 0;
        public String orderId;
    }

    protected int payType = -1;

    public String payload;
    protected Activity activity = null;

    public boolean isProcessing = false;

    public int retryCount = 0;

    public boolean isCompleted = false;

    public void onRetry(String callingFunc) {

    }

    /**
     * Defaults return null, so callers have to handle a null result.
     */
    public SkuDetails getSkuDetails(String productId) {
        return null;
    }

    public Collection<SkuDetails> getAllSkuDetails() {
        return null;
    }

    private boolean loadingShown = false;

    private UICallback callback;
    protected boolean isReady;

    public final void setActivity(Activity activity) {
        if(!(activity instanceof Activity)) {
            throw new IllegalArgumentException("context must be activity!");
        }
        this.activity = activity;
    }

    /**
     * Only refreshes the message while the indicator is already up. When loadingShown is false the
     * call returns at once, so it can never open the indicator.
     */
    protected final void startLoading(String message) {
        if(!loadingShown) {
            return;
        }
        this.showLoading(true, message);
    }

    protected final void showLoading(final boolean loading, final String content) {
        // Recorded before dispatch, so startLoading sees the new state at once even when the
        // callback runs later on the handler.
        loadingShown = loading;
        // A null or empty content falls back to the generic loading string.
        final String msg = TextUtils.isEmpty(content) ?
                ApplicationDelegate.getContext().getString(R.string.loading) : content;
        // Off the main thread the event is posted through handler, which must be non-null then; on
        // the main thread it fires synchronously, before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    uiCallback.onLoadingChanged(loading, msg);
                }

            });
        } else {
            uiCallback.onLoadingChanged(loading, msg);
        }
    }

    protected final void refreshLoading() {
        // The indicator stays on while either flag is true and is hidden only when both are false.
        // For example, initialized=true and busy=false still shows loading.
        if (initialized || busy) {
            showLoading(true, "");
        } else {
            showLoading(false, "");
        }
    }

    /**
     * Builds the payment-init failure dialog: sets the title, makes the reason area visible and
     * fills the reason text. It returns null for a null context, and showing the dialog is left to
     * the caller.
     */
    public static CashDialog createInitFailedDialog(Context context) {
        if (context == null) {
            return null;
        }
        CashDialog dlg = new CashDialog(context);
        dlg.setContentLayout(R.layout.dlg_pay_init_failed);
        TextView tvTitle = (TextView) dlg.findView(R.id.cash_title);
        tvTitle.setText(R.string.init_pay_failed_title);
        View layout = dlg.findView(R.id.area_reason);
        TextView tvReason = (TextView) dlg.findView(R.id.id_withdraw_reason);
        layout.setVisibility(View.VISIBLE);
        tvReason.setText(R.string.init_pay_failed_explainion);
        return dlg;
    }
}
