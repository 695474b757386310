/*
 * Runs Play Store in-app billing for an activity-bound payment manager built on BasePayMgr. onInit
 * binds the billing service through an IabHelper and, once setup succeeds, sets paying and
 * registers a purchase-update receiver. onDestroy tears that down, may send a once-a-day system
 * private message after a failed attempt, and then reports payReport. A one-time purchase in
 * onCommodityLoaded runs in stages: an UnFinishPayDispatcher, then a server PlaceOrderMessage,
 * then a buy intent whose result comes back through onActivityResult. The busy, initialized and
 * paying flags and iabInProgress gate every entry point, and each rejection is reported to
 * uiCallback.
 */
package com.torrovex.money;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cm.crash.Env;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.fragment.UnFinishPayDispatcher;
import com.cmcm.cmlive.activity.fragment.UnFinishPayDispatcherTask;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.CloudConfigDefine;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.money.receiver.IabBroadcastReceiver;
import com.torrovex.money.report.GPPayReport;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.IabHelper;
import com.torrovex.money.util.IabResult;
import com.torrovex.money.util.IabServiceConnection;
import com.torrovex.money.util.OrderID;
import com.torrovex.money.util.PlaceOrderMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPPayMgr extends BasePayMgr {
    /**
     * Null until onInit, and null again after a failed setup or onDestroy; every public entry
     * point checks it before touching the helper.
     */
    IabHelper iabHelper;
    /**
     * Non-null only between onStart and onStop; onStop treats null as "nothing registered" and
     * returns early, so a second onStop does nothing.
     */
    private IabBroadcastReceiver broadcastReceiver;
    /**
     * Not assigned in this class: queryInventoryListener goes to queryInventoryAsync in onRetry,
     * purchaseFinishedListener to the helper in the buy flow, and broadcastListener to the
     * receiver built in onStart.
     */
    IabHelper.QueryInventoryFinishedListener queryInventoryListener;
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener;
    IabBroadcastReceiver.IabBroadcastListener broadcastListener;
    /**
     * Written by onRetry just before the subscription inventory query; nothing in this class reads
     * it back.
     */
    String pendingSkuId;
    /**
     * Order returned by the server for the current purchase; its skuId and developerPayload feed
     * the buy intent.
     */
    OrderID currentOrderId;
    AtomicBoolean launchPending;
    /**
     * Set just before the buy intent is built, and cleared here only when the helper reports
     * another async operation in progress; while true, onCommodityLoaded and onRetry reject new
     * requests.
     */
    boolean iabInProgress; // 防止重复调用launchPurchaseFlow

    /**
     * Reset at the start of each purchase or subscription attempt, filled in as the attempt
     * proceeds, inspected by onDestroy to decide on the failure message and then reported there.
     */
    GPPayReport payReport;

    /**
     * Protected, so instances come from subclasses or this package; BasePayMgr receives fixed
     * arguments here.
     */
    protected GPPayMgr() {
        super(0, null, null, null, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (iabHelper != null) {
            // Holding iabHelper.lock makes the asyncInProgress check and the following dispose or
            // deferral one step for any code that also synchronizes on that lock.
            synchronized (iabHelper.lock) {
                if (iabHelper.asyncInProgress) {
                    // the iab操作还在进行中，则dispose操作留到操作结束执行
                    iabHelper.disposeWhenFinished = true;
                } else {
                    try {
                        // A failure here is ignored, because the helper reference is dropped right
                        // after either way.
                        iabHelper.dispose();
                    } catch (IabHelper.IabAsyncInProgressException e) {
                    }
                }
            }
            // With the helper gone and paying false, later calls fall into their "no helper" or
            // "not ready" branches instead of using a disposed helper.
            iabHelper = null;
            paying = false;
        }
        // Unregisters the purchase-update receiver if onStart registered one.
        onStop();
        GPHelper.release();

        // 支付失败时按云端配置给用户发送一条系统私信，每天最多一次
        GPPayReport report = payReport;
        // Sends only if: cloud config enables it, the account's country code passes
        // GlobalEnv.isTaiwan, and a report exists that shows the attempt got somewhere (errorCode
        // not -1, or any of token, skuId or payload non-empty). Its responseCode must also differ
        // from -1005 and payResult from 1. For example, a report with errorCode 2 and payResult 0
        // qualifies, but one with errorCode -1 and all three strings empty does not.
        if (CloudConfigDefine.isGpPayFailedMsgEnabled()
                && GlobalEnv.isTaiwan(AccountManager.getInstance().getCurrentInfo().countryCode)
                && report != null
                && (report.errorCode != -1 || !TextUtils.isEmpty(report.token)
                        || !TextUtils.isEmpty(report.skuId) || !TextUtils.isEmpty(report.payload))
                && -1005 != report.responseCode && 1 != report.payResult) {
            String msgContent = CloudConfigDefine.getGpPayFailedMsgContent();
            String msgText = CloudConfigDefine.getGpPayFailedMsgText();
            String msgUrl = CloudConfigDefine.getGpPayFailedMsgUrl();
            // All three cloud strings must be non-empty, and the last send date must be empty or
            // differ as text from GPHelper.getToday(); if it already equals today's value, nothing
            // is sent.
            if (!TextUtils.isEmpty(msgContent) && !TextUtils.isEmpty(msgText) && !TextUtils.isEmpty(msgUrl)
                    && (TextUtils.isEmpty(GPHelper.getLastFailedMsgSendDate())
                            || !TextUtils.equals(GPHelper.getToday(), GPHelper.getLastFailedMsgSendDate()))) {
                // The three values are read from CloudConfigDefine again here rather than reusing
                // the ones just checked.
                String content = CloudConfigDefine.getGpPayFailedMsgContent();
                String text = CloudConfigDefine.getGpPayFailedMsgText();
                String url = CloudConfigDefine.getGpPayFailedMsgUrl();
                // The extra field is a JSON array holding one object with the text, the
                // "gp_failed_msg" tag, type 7 and the formatted url; a JSONException is only
                // printed, leaving the object partly filled.
                JSONArray extraArray = new JSONArray();
                JSONObject extraObject = new JSONObject();
                try {
                    extraObject.put("text", text);
                    extraObject.put("extend", "gp_failed_msg");
                    extraObject.put("type", 7);
                    extraObject.put("url", Commons.formatUrl(url));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                extraArray.put(extraObject);
                // The message is built with fixed header fields, with the current time in
                // milliseconds as a string, and is handed to LetterDispatcher for local delivery.
                LetterSysMsgContent msg = new LetterSysMsgContent();
                msg.sid = "1";
                msg.time = String.valueOf(System.currentTimeMillis());
                msg.type = 2;
                msg.offon = 1;
                msg.version = 1;
                msg.miniversion = 1;
                msg.content = content;
                msg.extra = extraArray.toString();
                msg.extra1 = "";
                LetterDispatcher.getInstance().dispatchSysMsg(msg);
                // Stores today's date under tw_gp_pay_failed_msg_send_date once the message has
                // been dispatched.
                ServiceConfigManager.getInstance(BloodEyeApplication.getContext())
                        .putString("tw_gp_pay_failed_msg_send_date", GPHelper.getToday());
            }
        }
        // Runs on every destroy, whether or not a message was sent.
        payReport.report();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Registered on the activity, the same context onStop unregisters from.
        Context context = activity;
        broadcastReceiver = new IabBroadcastReceiver(broadcastListener);
        // Broadcast action the Play Store uses for purchase updates; the receiver forwards them to
        // broadcastListener.
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        context.registerReceiver(broadcastReceiver, broadcastFilter);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        if (broadcastReceiver == null) {
            return;
        }
        activity.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
    }

    @Override
    public final void onInit() {
        LogHelper.d("GPPayMgr", "initPay");
        String base64EncodedPublicKey = "";
        iabHelper = new IabHelper(activity, base64EncodedPublicKey);
        iabHelper.ensureSetup();
        iabHelper.debugLog = true;
        // Marks the manager busy before binding; the setup listener clears it, so queryInventory,
        // onCommodityLoaded and onRetry reject until setup finishes.
        setPaymentBusy(true);

        // Stores the response as errorCode. On failure it disposes and drops the helper and clears
        // paying; on success it sets paying and registers the receiver. Either way it clears busy
        // and tells uiCallback whether setup succeeded.
        IabHelper.OnIabSetupFinishedListener listener = new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public final void onIabSetupFinished(IabResult result) {
                errorCode = result.response;

                if (!result.isSuccess()) {
                    new StringBuilder("Problem setting up in-app billing: ").append(result);
                    LogHelper.d("GPPayMgr", "initPay onIabSetupFinished failed IabResult = " + result);

                    if (iabHelper != null) {
                        try {
                            // Any exception from dispose is printed and ignored, since the helper
                            // is discarded on the next line.
                            iabHelper.dispose();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    iabHelper = null;
                    paying = false;
                } else {
                    paying = true;
                    onStart();
                    LogHelper.d("GPPayMgr", "initPay onIabSetupFinished success !!!");
                }
                setPaymentBusy(false);
                if (uiCallback != null) {
                    uiCallback.onPayResult(result.isSuccess(), 0, 0, null);
                }
            }
        };

        iabHelper.ensureSetup();

        // Guards against binding a second time on the same helper; the exception propagates out of
        // onInit.
        if (iabHelper.setupStarted) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // The connection is given the setup listener, through which a successful bind is meant to
        // reach onIabSetupFinished; the two failure paths below call the listener directly and
        // synchronously.
        iabHelper.serviceConnection = new IabServiceConnection(iabHelper, listener);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Looks for a service matching the bind action inside the Play Store package only. A null
        // or empty list gives result 3, and a refused bindService gives result 6.
        List<ResolveInfo> intentServices = iabHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (intentServices != null && !intentServices.isEmpty()) {
            if (!iabHelper.context.bindService(serviceIntent, iabHelper.serviceConnection, Context.BIND_AUTO_CREATE)) {
                listener.onIabSetupFinished(new IabResult(6, "Setup err."));
            }
        } else {
            listener.onIabSetupFinished(new IabResult(3,
                    "Billing service unavailable on device."));
        }
    }

    @Override
    public final void queryInventory(List<Commodity> commodities,
                                     IabHelper.QueryInventoryFinishedListener listener) {
        // Each rejection answers the listener with IabResult 6 and a null inventory instead of
        // throwing.
        if (iabHelper == null) {
            listener.onQueryInventoryFinished(new IabResult(6, ""), null);
            return;
        }

        if (busy || initialized || !paying) {
            listener.onQueryInventoryFinished(new IabResult(6, ""), null);
            return;
        }

        if (commodities == null || commodities.size() <= 0) {
            listener.onQueryInventoryFinished(new IabResult(6, ""), null);
            return;
        }

        // Null entries and blank product ids are skipped, so [A, null, ""] becomes ["A"]; a list
        // whose entries are all skipped is still queried, as an empty list.
        List<String> productIds = new ArrayList<>();
        for (Commodity item : commodities) {
            if (item != null && !TextUtils.isEmpty(item.productId)) {
                productIds.add(item.productId);
            }
        }

        try {
            iabHelper.queryInventoryAsync(true, productIds, listener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the busy flag and the loading indicator in step; every change to busy in this class
     * goes through here.
     */
    final void setPaymentBusy(boolean flag) {
        busy = flag;
        refreshLoading();
    }

    @Override
    public final void onCommodityLoaded(Commodity commodity) {
        LogHelper.d("GPPayMgr", "startConsume");
        // Cleared first so fields from an earlier attempt do not leak into this attempt's report.
        payReport.reset();

        if (iabHelper == null) {
            // errorCode 1 marks "no helper", 2 marks "not ready" and 3 marks "helper busy at
            // launch"; the third argument 1 tags one-time purchases, where onRetry uses 2.
            payReport.errorCode = 1;
            uiCallback.onPurchaseResult(false, null, 1, commodity != null ? commodity.productId : "", null);
            LogHelper.d("GPPayMgr", "startConsume mHelper == null");
            return;
        }

        if (busy || initialized || !paying) {
            ToastUtils.show(BloodEyeApplication.getContext(), "Payment is initializing！", Toast.LENGTH_SHORT);
            payReport.errorCode = 2;
            uiCallback.onPurchaseResult(false, null, 1, commodity != null ? commodity.productId : "", null);
            LogHelper.d("GPPayMgr", "startConsume Payment is initializing");
            return;
        }

        // The dispatcher is built for the product, but it starts only when no buy flow is in
        // progress. Its callback proceeds to place an order only when result is 1.
        UnFinishPayDispatcher unFinishPayDispatcher = new UnFinishPayDispatcher(iabHelper, new AsyncActionCallback() {
            @Override
            public final void onResult(final int result, final Object obj) {
                BaseTracer baseTracer;
                BaseTracer b2;
                // Tracks step 2 of event kewl_160002 with the product id, dispatcher result and
                // user id; the order callback later reports step 3.
                baseTracer = new BaseTracerImpl("kewl_160002")
                        .putString("kid", commodity == null ? "null" : commodity.productId);
                baseTracer.putInt("result", result);
                b2 = baseTracer.putString("userid2", AccountManager.getInstance().getCurrentInfo().uid);
                b2.putInt("step", 2);
                b2.report();

                if (result == 1) {
                    LogHelper.d("GPPayMgr", "consumeNow");
                    // Re-checks the helper and flags, because they may have changed while the
                    // dispatcher ran.
                    if (iabHelper == null || initialized || busy) {
                        LogHelper.d("GPPayMgr", "consume failed cause gp pay initializing");
                        uiCallback.onPurchaseResult(false, null, 1, commodity != null ? commodity.productId : "", null);
                    } else {
                        // The order callback posts to handler, so tracing, loading changes and the
                        // buy launch run on the handler's thread rather than the HTTP callback
                        // thread.
                        PlaceOrderMessage message = new PlaceOrderMessage(commodity.productId, new AsyncActionCallback() {
                            @Override
                            public final void onResult(final int result1, final Object objParam) {
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        String productId;
                                        BaseTracer baseTracer;
                                        BaseTracer b2;
                                        try {
                                            // If objParam is not an OrderID, the trace and failure
                                            // callbacks use the literal "null" as the product id.
                                            productId = ((OrderID) objParam).skuId;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            productId = "null";
                                        }
                                        baseTracer = new BaseTracerImpl("kewl_160002")
                                                .putString("kid", productId);
                                        baseTracer.putInt("result", result1);
                                        b2 = baseTracer.putString("userid2", AccountManager.getInstance().getCurrentInfo().uid);
                                        b2.putInt("step", 3);
                                        b2.report();

                                        // Loading is hidden once the order answers, then shown
                                        // again on the success path while the buy intent is built.
                                        showLoading(false, "");
                                        if (result1 == 1) {
                                            final OrderID orderId = (OrderID) objParam;
                                            currentOrderId = orderId;
                                            showLoading(true, "");
                                            LogHelper.d("GPPayMgr", "Launching purchase flow for gas.");
                                            String mPayload = currentOrderId.developerPayload;
                                            // The helper can be destroyed while the order request
                                            // is in flight; in that case the buy flow is abandoned
                                            // here.
                                            if (iabHelper == null) {
                                                LogHelper.d("GPPayMgr", "consumeNow PlaceOrderMessage onResult mHelper == null");
                                                return;
                                            }
                                            iabInProgress = true;
                                            try {
                                                // Token, payload and sku from the server order go
                                                // into the report; the sku is stored both as a field
                                                // and as the "sku_id" entry.
                                                payReport.token = orderId.token;
                                                payReport.payload = orderId.developerPayload;
                                                payReport.put("sku_id", payReport.skuId = orderId.skuId);
                                                /* launchPurchaseFlow */
                                                Activity act = activity;
                                                // launchPending is cleared and iabInProgress set
                                                // before the helper's checks run.
                                                launchPending.set(false);
                                                IabHelper helper = iabHelper;
                                                String sku = currentOrderId.skuId;
                                                IabHelper.OnIabPurchaseFinishedListener purchaseListener = purchaseFinishedListener;
                                                // Any IabAsyncInProgressException from these checks
                                                // is caught by the outer catch below.
                                                helper.ensureSetup();
                                                helper.checkSetupDone("launchPurchaseFlow");
                                                helper.flagStartAsync("launchPurchaseFlow");
                                                try {
                                                    new StringBuilder("Constructing buy intent for ").append(sku).append(", item type: ")
                                                            .append("inapp");
                                                    // Asks billing API version 3 for a buy intent of
                                                    // type "inapp", carrying the server order's
                                                    // developerPayload so the purchase can be tied to
                                                    // that order.
                                                    Bundle buyIntent = helper.service.getBuyIntent(3, Env.getPackageName(), sku, "inapp", mPayload);
                                                    int response = IabHelper.getResponseCodeFromBundle(buyIntent);
                                                    // A non-zero response ends the helper's async state
                                                    // and returns without launching.
                                                    if (response != 0) {
                                                        new StringBuilder("Unable to buy item, Error response: ").append(IabHelper.getResponseDesc(response));
                                                        IabHelper.logError();
                                                        // Each failure return calls flagEndAsync so the
                                                        // helper can start later operations.
                                                        helper.flagEndAsync();
                                                        new IabResult(response, "Unable to buy item");
                                                        return;
                                                    }
                                                    PendingIntent pendingIntent = (PendingIntent) buyIntent.getParcelable("BUY_INTENT");
                                                    new StringBuilder("Launching buy intent for ").append(sku).append(". Request code: 10001");
                                                    // Request code, listener and item type are stored on
                                                    // the helper before launching, so the helper holds
                                                    // them when onActivityResult passes the result to
                                                    // handleActivityResult.
                                                    helper.requestCode = 10001;
                                                    helper.purchaseListener = purchaseListener;
                                                    helper.purchasingItemType = "inapp";
                                                    // Launches the Play purchase screen from the
                                                    // activity with request code 10001, an empty fill-in
                                                    // intent and no flags.
                                                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), 0, 0, 0);
                                                    return;
                                                } catch (IntentSender.SendIntentException e) {
                                                    "SendIntentException while launching purchase flow for sku ".concat(String.valueOf(sku));
                                                    IabHelper.logError();
                                                    e.printStackTrace();
                                                    helper.flagEndAsync();
                                                    new IabResult(-1004, "Failed to send intent.");
                                                    return;
                                                } catch (RemoteException e) {
                                                    "RemoteException while launching purchase flow for sku ".concat(String.valueOf(sku));
                                                    IabHelper.logError();
                                                    e.printStackTrace();
                                                    helper.flagEndAsync();
                                                    new IabResult(-1001, "Remote exception while starting purchase flow");
                                                    return;
                                                }
                                            } catch (IabHelper.IabAsyncInProgressException e) {
                                                // The helper was already running another async
                                                // operation: iabInProgress is cleared, loading
                                                // hidden, failure reported for the order's product
                                                // id, and errorCode 3 recorded.
                                                e.printStackTrace();
                                                iabInProgress = false;
                                                showLoading(false, "");
                                                uiCallback.onPurchaseResult(false, null, 1, productId, null);
                                                payReport.errorCode = 3;
                                                LogHelper.d("GPPayMgr", "consumeNow launchPurchaseFlow IabAsyncInProgressException = " + e.toString());
                                            }
                                        } else {
                                            // The server did not place the order (result1 other
                                            // than 1), so the purchase fails with the order's
                                            // product id.
                                            uiCallback.onPurchaseResult(false, null, 1, productId, null);
                                            LogHelper.d("GPPayMgr", "consumeNow PlaceOrderMessage result = " + result1 + ", objParam = " + String.valueOf(objParam));
                                        }
                                    }
                                });
                            }
                        });

                        // Shown for the duration of the order request; the posted runnable hides
                        // it.
                        showLoading(true, "");
                        HttpManager.getInstance().send(message);
                    }
                } else {
                    // The dispatcher returned something other than 1, so no order is placed.
                    showLoading(false, "");
                    uiCallback.onPurchaseResult(false, null, 1, commodity != null ? commodity.productId : "", null);
                    LogHelper.d("GPPayMgr", "startConsume UnFinishPayDispatcher failed result = " + result + ", objParam = " + obj);
                }

                // Runs for both dispatcher outcomes; obj is unboxed as an int step number.
                payReport.resultStep = (int) obj;
            }
        }, commodity.productId);

        // Checked before the dispatcher starts, so a second tap during a running buy flow fails
        // right away.
        if (iabInProgress) {
            uiCallback.onPurchaseResult(false, null, 1, commodity != null ? commodity.productId : "", null);
            LogHelper.d("GPPayMgr", "startConsume mIabInProgress = true");
        } else {
            showLoading(true, "");
            unFinishPayDispatcher.start(new UnFinishPayDispatcherTask(unFinishPayDispatcher));
        }
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false with no helper; otherwise it returns the inverse of handleActivityResult,
        // so true only when the helper did not take the result.
        if (iabHelper == null) {
            return false;
        }
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        return false;
    }

    @Override
    public final void onRetry(String skuId) {
        LogHelper.d("GPPayMgr", "PrepareSubscription");
        // An empty sku returns without any uiCallback notice and without resetting payReport.
        if (TextUtils.isEmpty(skuId)) {
            LogHelper.d("GPPayMgr", "PrepareSubscription skuId isEmpty");
            return;
        }

        payReport.reset();

        if (iabHelper == null) {
            // Same rejection codes as onCommodityLoaded, but tagged with type 2.
            payReport.errorCode = 1;
            uiCallback.onPurchaseResult(false, null, 2, skuId, null);
            LogHelper.d("GPPayMgr", "PrepareSubscription mHelper == null");
            return;
        }

        if (busy || initialized || !paying) {
            payReport.errorCode = 2;
            ToastUtils.show(BloodEyeApplication.getContext(), "Payment is initializing！", Toast.LENGTH_SHORT);
            uiCallback.onPurchaseResult(false, null, 2, skuId, null);
            LogHelper.d("GPPayMgr", "PrepareSubscription Payment is initializing");
            return;
        }

        iabHelper.ensureSetup();
        // When subscriptions are unsupported, the request fails at once with type 2.
        if (iabHelper.subscriptionsSupported) {
            // Stored before the iabInProgress check, so even a rejected request overwrites the
            // previous value.
            pendingSkuId = skuId;

            if (iabInProgress) {
                uiCallback.onPurchaseResult(false, null, 2, skuId, null);
                LogHelper.d("GPPayMgr", "PrepareSubscription mIabInProgress = true");
                return;
            }

            try {
                showLoading(true, "");
                // The inventory result goes to queryInventoryListener; loading stays shown until
                // something else hides it.
                iabHelper.queryInventoryAsync(queryInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                // When the helper is busy, loading is hidden and only a log line is written;
                // uiCallback is not called.
                showLoading(false, "");
                LogHelper.d("GPPayMgr", "PrepareSubscription queryInventoryAsync IabAsyncInProgressException = " + e.toString());
            }
        } else {
            uiCallback.onPurchaseResult(false, null, 2, skuId, null);
            LogHelper.d("GPPayMgr", "PrepareSubscription subscriptions not Supported");
        }
    }
}
