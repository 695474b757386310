/*
 * Drives an in-app purchase for a chat room and turns billing events into UI feedback. A caller
 * builds the manager with an activity, an optional view to hide and an optional outer callback,
 * then assigns payBean and payMgr before calling pay(). pay() checks Google billing availability,
 * reports failures through payMgr, and then hands the product to payMgr by payType. The uiCallback
 * adapter posts most events to the handler and drops them once the activity is finishing or
 * destroyed. On a successful onPayResult it runs pay() again 100 ms later.
 */
package com.cmcm.user.vip;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.gpbilling.GPBillingHelper;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.user.dialog.CashDialog;
import com.cmcm.util.CloudConfigDefine;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.GPBillingReporter;
import com.torrovex.money.RechargeBaseDialogFragment;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.IabResult;

/**
 * util for chat room purchase
 */
public class ChatRoomPayManager {

    /**
     * Purchase request read by pay(); the constructor fixes payType at 2 and amount at 1000, so a
     * bean built this way takes the onError-then-onRetry branch unless a caller changes payType
     * afterwards.
     */
    public static class RoomPayBean {
        public int payType;
        public String productId;
        public int amount;
        public String payload;


        public RoomPayBean(String productId, String payload) {
            payType = 2;
            this.productId  = productId;
            amount = 1000;
            this.payload = payload;
        }


    }

    /**
     * Hidden only after a successful purchase; may be null.
     */
    private View view;
    public Activity activity;
    /**
     * Outer listener that receives the filtered events; may be null, so every forward is
     * null-checked.
     */
    private BasePayMgr.UICallback callback;
    public RoomPayBean payBean;
    /**
     * Taken from MainThreadHandler.getHandler(); onStatusChanged, onPurchaseResult and onPayResult
     * defer their work through it.
     */
    public Handler handler;
    /**
     * One shared instance per manager: onPayResult stamps resultTime before reporting, and pay()
     * reads sourceType to decide whether payMgr.onError is called.
     */
    public final GPBillingReporter.GPBillingUIDataContext billingContext =
            new GPBillingReporter.GPBillingUIDataContext();
    /**
     * Must be assigned before pay() can start a purchase; when it is null, pay() still shows the
     * dialog but then returns.
     */
    public BasePayMgr payMgr;

    /**
     * Holds the dialog while it is showing; its onDismiss resets this to null.
     */
    public CashDialog cashDialog;

    public ChatRoomPayManager(Activity activity, View view, BasePayMgr.UICallback callback) {
        this.activity = activity;
        this.view = view;
        this.callback = callback;
        handler = MainThreadHandler.getHandler();
    }

    /**
     * Adapter whose methods filter, decorate and forward billing events to callback.
     */
    public BasePayMgr.UICallback uiCallback = new BasePayMgr.UICallback() {

        @Override
        public final void onStatusChanged(final boolean show, final boolean cancellable,
                final String status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityAlive()) { // 过滤所有已废弃 activity 传给 UI 层的回调
                        return;
                    }
                    // Hide events are dropped, so the outer callback only ever receives show ==
                    // true status updates.
                    if (!show) {
                        return;
                    }
                    if (callback != null) {
                        callback.onStatusChanged(show, cancellable, status);
                    }
                }
            });
        }

        @Override
        public final void onLoadingChanged(boolean show, String text) {
            // Forwarded at once on the calling thread, with no activity check, unlike the other
            // events.
            if (callback != null) {
                callback.onLoadingChanged(show, text);
            }
        }

        @Override
        public final void onPurchaseResult(final boolean success, final IabResult iabResult,
                final int curSelectedPayItem, final String recordId,
                final BasePayMgr.PayTransBean payTransBean) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityAlive()) { // 过滤所有已废弃 activity 传给 UI 层的回调
                        return;
                    }
                    if (view != null && success) {
                        view.setVisibility(View.GONE);
                    }
                    if (success) {
                        ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getResources().getString(R.string.time_limit_buy_success_toast),
                                1);
                    } else {
                        // Failure toast choice, checked in order: timestamp 60 gives
                        // subs_repeat_order, else amount -12 gives subs_diff_uid, else
                        // recharge_failed; a bean with timestamp 60 and amount -12 therefore shows
                        // the repeat-order text, and a null bean shows recharge_failed.
                        if (payTransBean != null) {
                            if (payTransBean.timestamp == 60) {
                                ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getResources().getString(R.string.subs_repeat_order), 1);
                            } else if (payTransBean.amount == -12) {
                                ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getResources().getString(R.string.subs_diff_uid), 1);
                            } else {
                                ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getResources().getString(R.string.recharge_failed), 1);
                            }
                        } else {
                            ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getResources().getString(R.string.recharge_failed), 1);
                        }
                    }
                    // Runs after the view is hidden and the toast is shown, so the outer callback
                    // sees the UI already updated.
                    if (callback != null) {
                        callback.onPurchaseResult(success, iabResult, curSelectedPayItem,
                                recordId, payTransBean);
                    }

                    if (!success) {
                        // 充值失败
                        CloudConfigDefine.loadPayConfig();
                        // Uses orderId, responseCode and message + detail when iabResult exists;
                        // otherwise recordId, -10000 and the literal "iabResult = null".
                        CalvaTraClient.getInstance().liveInterface.startLive(activity, iabResult != null ? iabResult.orderId : recordId,
                                iabResult != null ? iabResult.responseCode : -10000,
                                iabResult != null ? iabResult.message + iabResult.detail : "iabResult = null",
                                0);
                    }
                }
            });
        }

        @Override
        public final void onError(String error, int errorCode) {

        }

        @Override
        public final void onPayResult(final boolean success, int state, int resultCode, String recordId) {
            // Stamped before reportBilling so the report carries the time the result arrived.
            billingContext.resultTime = System.currentTimeMillis();
            if (payMgr != null) {
                if (success) {
                    payMgr.reportBilling(true, billingContext, 0, 0, 0, null, null);
                } else {
                    // Failures are reported with 6001 and the recordId; successes with zeros and
                    // no id.
                    payMgr.reportBilling(false, billingContext, 6001, 0, 0, recordId, null);
                }
            }

            // After 100 ms, and only if the activity is still alive, a success runs pay() again
            // with the same payBean.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (success) {
                        pay();
                    }
                }
            }, 100);
        }
    };


    public final void pay() {
        // Returns silently when no bean is set or its productId is null or empty.
        if (payBean == null
                || (payBean != null && TextUtils.isEmpty(payBean.productId))) {
            return;
        }
        if (!isActivityAlive()) {
            return;
        }
        int payType = payBean.payType;
        String productId = payBean.productId;
        int amount = payBean.amount;
        String payload = payBean.payload;

        // True for any of the three recharge dialog types; its negation is passed to
        // isBillingAvailable.
        boolean firstPayType = RechargeBaseDialogFragment.isTypeFour() || RechargeBaseDialogFragment.isTypeOneOrThree() || RechargeBaseDialogFragment.isTypeFive();

        if (!GPBillingHelper.isBillingAvailable(activity, !firstPayType)) {
            // payType 1 gives 8901 and anything else gives 8902 for startLive; ecode is then
            // replaced by GPBillingHelper.getErrorCode for the report message only.
            int ecode = (payType == 1) ? 8901 : 8902;
            CalvaTraClient.getInstance().liveInterface.startLive(activity, productId,
                    ecode, "Google service is unavailable!", 1);
            if (payMgr != null) {
                ecode = GPBillingHelper.getErrorCode(activity);
                if (payType == 1) {
                    // onError runs only when sourceType is at most 0 or at least 902: 0 or 950
                    // call it, 5 does not.
                    if (billingContext.sourceType <= 0 || billingContext.sourceType >= 902) {
                        payMgr.onError(amount, payload);
                    }
                    payMgr.getBillingReporter().reportFailure(
                            productId, null, null, null,
                            8901L,
                            payMgr.errorCode,
                            "Google service is unavailable! ECODE(" + ecode + ") " + this.getClass().getCanonicalName()
                    );
                } else {
                    payMgr.getBillingReporter().reportFailure(
                            productId, null, null, null,
                            8902L,
                            payMgr.errorCode,
                            "Google service is unavailable! ECODE(" + ecode + ") " + this.getClass().getCanonicalName()
                    );
                }
            }
            // Nothing else happens when billing is unavailable; no dialog is shown and payMgr is
            // not asked to buy.
            return;
        }
        // Runs before the payMgr null check, so the dialog appears whenever no payment is in
        // progress, including when payMgr is null.
        if ((payMgr == null || !payMgr.paying) && isActivityAlive()) {
            cashDialog = BasePayMgr.createInitFailedDialog(activity);
            // Button click dismisses the dialog, and dismissal clears the field so a later pay()
            // creates a fresh one.
            cashDialog.callBack = new CashDialog.CashDialogCallBack() {
                @Override
                public void onButtonClick() {
                    cashDialog.dismiss();
                }

                @Override
                public void onDismiss() {
                    cashDialog = null;
                }
            };
            cashDialog.show();
        }
        if (payMgr == null) {
            return;
        }

        if (payType == 1) {
            // The commodity carries only the product id before it is passed to onCommodityLoaded,
            // behind the same sourceType rule as above.
            Commodity commodity = new Commodity();
            commodity.productId = productId;
            if (billingContext.sourceType <= 0 || billingContext.sourceType >= 902) {
                payMgr.onError(amount, payload);
            }
            payMgr.onCommodityLoaded(commodity);
        } else if (payType == 2 && payMgr != null) {
            // payType 2 calls onError and then onRetry; any payType other than 1 or 2 does nothing
            // further.
            if (!TextUtils.isEmpty(productId)) {
                payMgr.onError(amount, payload);
                payMgr.onRetry(productId);
            }
        }
    }

    public final boolean isActivityAlive() {
        // Both finishing and destroyed count as dead; every posted callback and pay() check this
        // first.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
