/*
 * Tracks the lifecycle of a billing helper (setup, the running async operation, disposal) and does
 * purchase verification, inventory queries and consumption on top of GPBillingHelper. Each
 * operation first rejects a disposed or not-set-up instance with IllegalStateException. At most
 * one async operation runs at a time: flagStartAsync claims the slot under lock, and flagEndAsync
 * frees it and disposes the helper if disposeWhenFinished is set. handleActivityResult turns the
 * purchase screen's result into an IabResult and a verified Purchase; queryInventory reads owned
 * in-app purchases; consume and ConsumeAsyncRunnable consume them and post each result through a
 * Handler.
 */
package com.torrovex.money.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.cmcm.gpbilling.GPBillingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内购买（IAB v3）辅助类：保存与商店服务的连接状态，串行化异步操作，
 * 通过 GPBillingHelper 查询与消耗商店中的购买，并解析购买界面返回的结果。
 */
public class IabHelper {
    /**
     * Store response code 0, also used when a response carries no code at all.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Codes made by the helper itself count down from this base, so they never clash with the
     * store's non-negative codes.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Item type strings, then the Intent and Bundle keys under which the store returns its
     * response code, the purchase JSON and the signature.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final String TAG = "IabHelper";

    public boolean debugLog = false;
    public boolean setupDone = false;
    public boolean setupStarted = false;
    public boolean disposed = false;
    public boolean disposeWhenFinished = false;
    public boolean subscriptionsSupported = false;
    /**
     * asyncInProgress and asyncOperation are changed only under lock; asyncOperation names the
     * running operation in the busy exception's message.
     */
    public boolean asyncInProgress = false;
    public final Object lock = new Object();
    public String asyncOperation = "";
    public Context context;
    public IabServiceConnection serviceConnection;
    /** 商店的计费服务，连上后由 IabServiceConnection 设置。 */
    public IInAppBillingService service;
    /**
     * handleActivityResult handles only activity results that carry this request code.
     */
    public int requestCode;
    /**
     * Item type given to every Purchase built from an activity result.
     */
    public String purchasingItemType;
    public OnIabPurchaseFinishedListener purchaseListener;
    /**
     * Base64 public key for verifyPurchase; when it is empty, every purchase fails verification.
     */
    String signatureBase64;

    /**
     * Keeps the application context rather than the one passed in, so the helper does not hold on
     * to an Activity.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        if (ctx == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * 查询结果监听：调用方实现 onQueryInventoryFinished 或 onQueryFinished 之一。
     */
    public interface QueryInventoryFinishedListener {
        /**
         * The helper calls this method, and by default it forwards to onQueryFinished, which does
         * nothing. A listener that implements neither ignores results, and one that overrides this
         * method bypasses onQueryFinished.
         */
        default void onQueryInventoryFinished(IabResult result, Inventory inv) {
            onQueryFinished(result, inv);
        }

        default void onQueryFinished(IabResult result, Inventory inv) {
        }
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Checks only disposal, not setupDone.
     */
    public void ensureSetup() {
        // 已释放的实例不能再使用。
        checkNotDisposed();
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            // Logged before throwing, so the failure also shows up in logcat.
            logError();
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void flagStartAsync(String operation) throws IabAsyncInProgressException {
        synchronized (lock) {
            // A second caller fails with the running operation's name, e.g. "refresh inventory"
            // while a query is still running.
            if (asyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + asyncOperation + ") is in progress.");
            }
            asyncOperation = operation;
            asyncInProgress = true;
        }
    }

    public void flagEndAsync() {
        synchronized (lock) {
            asyncOperation = "";
            asyncInProgress = false;
            // dispose cannot throw here, because the flag was just cleared and the lock is
            // reentrant; the catch branch only prints.
            if (disposeWhenFinished) {
                try {
                    dispose();
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void dispose() throws IabAsyncInProgressException {
        synchronized (lock) {
            // Only this check runs under lock; the teardown below runs outside it.
            if (asyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                        + asyncOperation + ") is in progress.");
            }
        }
        setupDone = false;
        if (serviceConnection != null && context != null) {
            try {
                // unbindService throws IllegalArgumentException when the connection is not bound;
                // catching it lets disposal finish.
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // From here on, checkNotDisposed rejects every further call, and with setupDone false so
        // does checkSetupDone.
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    public static int getResponseCodeFromBundle(Bundle b) {
        // A missing bundle or key counts as OK. An Integer is returned as it is and a Long is
        // narrowed by a cast, e.g. 7L becomes 7.
        Object o = (b == null) ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        logError();
        // Any other value type throws rather than being read as a code.
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    static int getResponseCodeFromIntent(Intent i) {
        // Same rules as getResponseCodeFromBundle, read from the Intent's extras; the Intent
        // itself must not be null.
        Object o = i.getExtras() == null ? null : i.getExtras().get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        logError();
        throw new RuntimeException("Unexpected type for intent response code: " + o.getClass().getName());
    }

    public static String getResponseDesc(int code) {
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabHelperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error").split("/");
        // Helper codes map by their distance below the base. -1003 gives index 3, the
        // signature-verification message, while -1009 gives index 9, past the nine entries, and
        // falls to the unknown-helper text.
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabHelperMsgs.length) {
                return iabHelperMsgs[index];
            }
            return code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabMsgs.length) {
            // Codes from -999 to -1, and 9 or above, are unknown store codes. Codes 0 to 8 index
            // the store messages directly, e.g. 7 gives Item Already Owned.
            return code + ":Unknown";
        }
        return iabMsgs[code];
    }

    public static void logError() {
        Log.e(TAG, "In-app billing error");
    }

    /**
     * 处理购买界面返回的结果；请求码不符时返回 false 。
     */
    public boolean handleActivityResult(int reqCode, int resultCode, Intent data) {
        // Results with other request codes are left for other handlers.
        if (reqCode != requestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The async slot is freed before any listener runs, so a listener may start another
        // operation from its callback.
        flagEndAsync();
        IabResult result;
        if (data == null) {
            logError();
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            if (purchaseListener != null) {
                purchaseListener.onIabPurchaseFinished(result, null);
            }
            return true;
        }
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED; only RESULT_OK together with store
        // code 0 can yield a purchase.
        if (resultCode == -1 && responseCode == BILLING_RESPONSE_RESULT_OK) {
            // A success without both the purchase JSON and its signature cannot be verified, so no
            // purchase is built.
            if (purchaseData == null || dataSignature == null) {
                logError();
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                if (purchaseListener != null) {
                    purchaseListener.onIabPurchaseFinished(result, null);
                }
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
            } catch (Exception e) {
                logError();
                e.printStackTrace();
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                if (purchaseListener != null) {
                    purchaseListener.onIabPurchaseFinished(result, null);
                }
                return true;
            }
            // 购买数据必须带有商店公钥可验证的签名。
            if (!verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                logError();
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.sku);
                if (purchaseListener != null) {
                    // Unlike the other error paths, this one still hands the unverified purchase
                    // to the listener along with the failure code.
                    purchaseListener.onIabPurchaseFinished(result, purchase);
                }
                return true;
            }
            if (purchaseListener != null) {
                purchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else if (resultCode == -1) {
            // The screen returned RESULT_OK but the store refused, so the store's own code is
            // passed on, e.g. 7 for an item already owned.
            result = new IabResult(responseCode, "Problem purchashing item.");
            if (purchaseListener != null) {
                purchaseListener.onIabPurchaseFinished(result, null);
            }
        } else if (resultCode == 0) {
            // A cancelled screen is reported with the helper's user-cancelled code, whatever code
            // the store sent.
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            if (purchaseListener != null) {
                purchaseListener.onIabPurchaseFinished(result, null);
            }
        } else {
            logError();
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            if (purchaseListener != null) {
                purchaseListener.onIabPurchaseFinished(result, null);
            }
        }
        // Returns true for every matching request code, whether or not a purchase resulted.
        return true;
    }

    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any empty input fails verification before any key or signature work.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded from Base64 as an X.509 RSA public key, and the signature is
            // checked with SHA1withRSA over the UTF-8 bytes of the purchase JSON.
            java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(android.util.Base64.decode(base64PublicKey, android.util.Base64.DEFAULT)));
            java.security.Signature sig = java.security.Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(android.util.Base64.decode(signature, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            // Bad Base64, a malformed key or a bad signature all count as failed verification
            // instead of throwing.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 查询商店中已有（未消耗）的购买；商店未报告的购买不会出现在结果中。
     */
    public Inventory queryInventory() throws Exception {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory inv = new Inventory();
        List<com.android.billingclient.api.Purchase> owned = new ArrayList<>();
        // GPBillingHelper fills owned and returns 0 on success; any other code aborts the query
        // with an exception that names the code.
        int err = GPBillingHelper.getInstance().queryInAppPurchases(owned);
        if (err != 0) {
            throw new Exception("Error refreshing inventory (querying owned items): " + err);
        }
        for (com.android.billingclient.api.Purchase p : owned) {
            // Null entries and entries without JSON are skipped. Each kept entry is rewrapped as a
            // local in-app Purchase with its signature; subscriptions are not queried here.
            if (p == null || TextUtils.isEmpty(p.getOriginalJson())) {
                continue;
            }
            inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, p.getOriginalJson(), p.getSignature()));
        }
        return inv;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The handler is bound to the main looper, so the listener runs on the main thread
        // whichever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        // These checks throw on the caller's thread before any background work starts, and
        // flagStartAsync then throws IabAsyncInProgressException if another operation holds the
        // slot.
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory();
                } catch (Exception e) {
                    // Any failure, including a nonzero query code, becomes a remote-exception
                    // result with a null inventory.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, e.getMessage());
                }
                // The slot is freed before posting, so the listener can start a new operation.
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInv = inv;
                // A helper disposed during the query delivers nothing.
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(finalResult, finalInv);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 通过商店消耗一笔购买，结果经 listener 回调。
     */
    void consume(final Purchase itemInfo, final OnConsumeFinishedListener listener, final Handler handler) {
        checkNotDisposed();
        checkSetupDone("consume");
        // A null purchase or a missing token is reported to the listener as a missing-token
        // result, without calling the store.
        if (itemInfo == null || TextUtils.isEmpty(itemInfo.token)) {
            logError();
            post(handler, listener, itemInfo, new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku"));
            return;
        }
        // Success and failure come back through the GPBillingHelper callbacks; on failure the
        // store's billing code becomes the result code.
        int err = GPBillingHelper.getInstance().consumePurchase(itemInfo.sku, itemInfo.orderId, itemInfo.token,
                itemInfo.developerPayload, this, new GPBillingHelper.GPBConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished() {
                        post(handler, listener, itemInfo, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + itemInfo.sku));
                    }

                    @Override
                    public void onConsumeFailed(int responseCode, int billingCode, String responseString) {
                        post(handler, listener, itemInfo, new IabResult(billingCode, "Error consuming sku " + itemInfo.sku));
                    }
                });
        // A nonzero return from consumePurchase is reported as a remote exception.
        if (err != 0) {
            post(handler, listener, itemInfo, new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo));
        }
    }

    private void post(Handler handler, final OnConsumeFinishedListener listener, final Purchase purchase, final IabResult result) {
        // Results are dropped when there is no listener or the helper has been disposed.
        if (listener == null || disposed) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        };
        // Without a handler, the listener runs synchronously on the current thread.
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    /**
     * 后台消耗任务：逐一通过商店消耗购买，每笔的结果经 handler 回调，然后结束异步操作。
     */
    public static final class ConsumeAsyncRunnable implements Runnable {
        final IabHelper helper;
        final List<Purchase> purchases;
        final IabHelper.OnConsumeFinishedListener listener;
        final Handler handler;

        public ConsumeAsyncRunnable(IabHelper helper, List<Purchase> purchases, IabHelper.OnConsumeFinishedListener listener, Handler handler) {
            this.helper = helper;
            this.purchases = purchases;
            this.listener = listener;
            this.handler = handler;
        }

        @Override
        public final void run() {
            try {
                // Purchases are consumed in list order, with one consume call each.
                for (Purchase purchase : purchases) {
                    helper.consume(purchase, listener, handler);
                }
            } finally {
                // Frees the slot in finally, even when consume throws (for example
                // IllegalStateException after dispose), which also skips the remaining purchases.
                // This runnable never claims the slot itself.
                helper.flagEndAsync();
            }
        }
    }
}
