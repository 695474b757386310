/*
 * Runs one in-app purchase for a single commodity on top of a BasePayMgr obtained from
 * CalvaTraClient. startPay shows a loading dialog, creates the pay manager with payCallback and
 * calls onInit. When init succeeds while payMgr.paying is set, the callback waits 100 ms, builds a
 * Commodity from the subclass's getSkuId and hands it to payMgr.onCommodityLoaded. Purchase
 * outcomes go to the abstract onPayResult. startPayLite instead initialises with a callback that
 * only forwards the init outcome to onInitFinished. destroy releases the pay manager, and its flag
 * blocks only later startPayLite calls.
 */
package com.cmcm.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.util.LogUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.IabResult;

public abstract class BaseCommodityPayManager {
    /**
     * Stays null until the delayed step in payCallback.onPayResult builds it from getSkuId;
     * subclasses read it when a purchase result arrives.
     */
    protected Commodity commodity;
    protected Activity activity;
    protected int productType;
    protected String extraInfo;
    protected String payFrom;
    protected String payFromDetail;
    protected int fromType;
    protected BasePayMgr payMgr;
    /**
     * Set by destroy and checked only in startPayLite; startPay ignores it.
     */
    private boolean destroyed;
    /**
     * Passed to the pay manager and used for the delayed commodity load, so that step runs on the
     * main looper.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Wired in only by startPay; startPayLite supplies its own callback.
     */
    BasePayMgr.UICallback payCallback = new BasePayMgr.UICallback() {
        @Override
        public final  void onLoadingChanged(boolean loading, String msg) {
            showLoading(loading, msg);
        }

        @Override
        public final void onStatusChanged(boolean ready, boolean subsSupported, String msg) {
        }

        @Override
        public final  void onPurchaseResult(boolean result, IabResult iabResult, int payStatus, String sku, BasePayMgr.PayTransBean payTransBean) {
            BaseCommodityPayManager.this.onPayResult(result, iabResult, payStatus, sku,payTransBean);
        }

        @Override
        public final void onPayResult(final boolean result, final int error, final int code, final String msg) {
            // Init failure, a released manager, or a manager no longer in paying state ends the
            // flow here with only a log entry.
            if (!result || payMgr == null || !payMgr.paying) {
                KewlLiveLogger.log("BaseRechargePayManager, initFinished and failed when pay, result:" + result
                        + ", ecode:" + error + ", rcode:" + code + msg);
                return;
            }
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    // Checked again after the delay because destroy may have nulled payMgr, or the
                    // activity may have finished, in the meantime.
                    if (activity == null
                            || activity.isDestroyed()
                            || activity.isFinishing()
                            || payMgr == null) {
                        KewlLiveLogger.log("BaseRechargePayManager, faile activity "
                                + (activity == null) + (payMgr == null));
                        return;
                    }
                    String sku = getSkuId();
                    // An empty sku is only logged; a commodity with that empty id is still built
                    // and passed on.
                    if (TextUtils.isEmpty(sku)) {
                        KewlLiveLogger.log("BaseRechargePayManager, skuId empty");
                    }
                    commodity = new Commodity();
                    commodity.productId = sku;
                    // Product type and extra info must reach the manager before onCommodityLoaded
                    // starts the purchase.
                    payMgr.setPayParams(productType, extraInfo);
                    payMgr.onCommodityLoaded(commodity);
                }
            }, 100);
        }

        @Override
        public final void onError(String msg, int vCode) {
        }
    };

    public BaseCommodityPayManager(Activity act, int type, String extraInfo) {
        activity = act;
        productType = type;
        this.extraInfo = extraInfo;
    }

    public final void setFromType(int type) {
        fromType = type;
    }

    public final void setPayFrom(String payFrom, String payFromDetail) {
        this.payFrom = payFrom;
        this.payFromDetail = payFromDetail;
    }

    public final void startPay() {
        showLoading(true, "");
        payMgr = CalvaTraClient.getInstance().liveInterface.getPayMgr(9, activity, payCallback, mainHandler);
        // getPayMgr can return null; the loading dialog opened above is then closed and no
        // purchase starts.
        if (payMgr != null) {
            payMgr.setOrderId(payFromDetail);
            payMgr.setCommodityId(payFrom);
            // The init outcome comes back through payCallback.onPayResult.
            payMgr.onInit();
        } else {
            showLoading(false, "");
        }
    }

    public final void startPayLite() {
        // Once destroy has run, a lite init is ignored.
        if (destroyed) {
            return;
        }
        LogUtils.debug();
        // Every callback except onPayResult is empty, so only the init outcome reaches
        // onInitFinished.
        payMgr = CalvaTraClient.getInstance().liveInterface.getPayMgr(9, activity, new BasePayMgr.UICallback() {
            @Override
            public final void onLoadingChanged(boolean loading, String msg) {

            }

            @Override
            public final void onStatusChanged(boolean ready, boolean subsSupported, String msg) {

            }

            @Override
            public final void onPurchaseResult(boolean result, IabResult iabResult, int payStatus, String sku, BasePayMgr.PayTransBean payTransBean) {

            }

            @Override
            public final void onError(String msg, int vCode) {

            }

            @Override
            public final void onPayResult(boolean result, int ecode, int code, String msg) {
                onInitFinished(result, ecode, code, msg);
            }
        }, mainHandler);
        payMgr.onInit();
    }

    private void showLoading(boolean show, String msg) {
        // An empty msg is replaced with the localized loading string before the UI step.
        final String message = TextUtils.isEmpty(msg) ? ApplicationDelegate.getContext().getString(R.string.loading) : msg;
        // The dialog work is posted to the main thread and touches only a BaseActivity host that
        // is neither destroyed nor finishing.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity instanceof BaseActivity) {
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        BaseActivity baseActivity = (BaseActivity) activity;
                        if (show) {
                            if (!TextUtils.isEmpty(message)) {
                                baseActivity.initLoadingDialog();
                                // If the dialog is already showing, only its title changes and it
                                // is not shown a second time.
                                if (baseActivity.loadingDialog.visible) {
                                    baseActivity.loadingDialog.setTitle(message);
                                    return;
                                }
                                baseActivity.loadingDialog.showText(message);
                            }
                        } else {
                            baseActivity.hideLoading2();
                        }
                    }
                }
            }
        });
    }

    /**
     * Safe to call twice: the second call finds payMgr null and only sets the flag again.
     */
    public final void destroy() {
        destroyed = true;
        if (payMgr != null) {
            payMgr.onDestroy();
            payMgr = null;
        }
    }

    /**
     * Receives each purchase outcome from payCallback with the store result, status, sku and
     * transaction data.
     */
    public abstract void onPayResult(final boolean result, final IabResult iabResult, int payStatus, String sku, BasePayMgr.PayTransBean payTransBean);

    /**
     * Receives the init outcome when the lite path was used.
     */
    public abstract void onInitFinished(final boolean result, int ecode, int rcode, String msg);

    /**
     * Supplies the product id that the delayed step loads for purchase.
     */
    public abstract String getSkuId();
}
