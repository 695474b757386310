/*
 * Wraps one process-wide Google Play BillingClient behind static state guarded by LOCK. Callers
 * first run prepare, which creates the client and binds a purchase listener to the in-app or
 * subscription session, and then startConnection. Once the client is ready they query purchases or
 * SKU details, launch a purchase and consume it. Purchase results from the store go to whichever
 * session was bound or selected last, together with that session's owner. Connection callbacks
 * from a replaced client are dropped, and the latest setup code feeds the availability checks.
 */
package com.cmcm.gpbilling;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.torrovex.money.BasePayMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内共享的 Google Play 结算封装：持有唯一的 BillingClient ，并把购买结果分发给当前绑定的会话（内购或订阅）。
 * 购买只以商店报告的 Purchase 为准，这里不产生任何购买。
 */
public final class GPBillingHelper implements PurchasesUpdatedListener {

    /**
     * This public lock is shared by the static and instance methods and by Session.bind. It guards
     * the client state, queryCount, the sessions and the consume failure fields.
     */
    public static final Object LOCK = new Object();

    private static GPBillingHelper instance;
    /**
     * There is one client for the whole process, and it is replaced only after resetClient clears
     * it and prepare runs again.
     */
    private static BillingClient client;
    /**
     * True from startConnection until the setup or disconnect callback of that same client, and
     * also cleared by resetClient.
     */
    private static boolean connecting;
    /** 最近一次连接的结果，-1 表示尚未连接。 */
    private static int setupCode = -1;
    /**
     * Grows by one for each SKU details query, across both types, and becomes part of that query's
     * id.
     */
    private static int queryCount;

    /** 内购会话。 */
    public final Session inAppSession = new Session();
    /** 订阅会话。 */
    public final Session subsSession = new Session();
    /** 当前接收购买结果的会话。 */
    private Session activeSession = inAppSession;
    /**
     * A single connection listener, replaced by setListeners or by a startConnection given a
     * listener. Callbacks read it when they fire.
     */
    private GPBClientStateListener setupListener;

    /** 最近一次消耗失败的响应码，交给 GPBConsumeFinishedListener.onConsumeFailed 。 */
    int consumeErrorCode;
    /**
     * consumeBillingCode holds the store's response code from the last failed consume, and
     * consumeMessage holds its debug message or null.
     */
    int consumeBillingCode;
    String consumeMessage;

    private GPBillingHelper() {
    }

    /**
     * Created lazily under LOCK, so concurrent first calls get the same instance.
     */
    public static GPBillingHelper getInstance() {
        synchronized (LOCK) {
            if (null == instance) {
                instance = new GPBillingHelper();
            }
            return instance;
        }
    }

    /**
     * @return Google Play 服务的可用性，0 表示可用，否则为服务返回的错误码。
     */
    public static int checkPlayServices(Context context) {
        // A null context returns -1 without asking Play services.
        if (null == context) {
            return -1;
        }
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    /**
     * @param show true when the caller leaves it to the helper to tell the user of the failure.
     */
    public static boolean isGoogleServiceAvailable(Context context, boolean show) {
        int code = checkPlayServices(context);
        // show only decides whether the dialog appears, and the return value depends on the code
        // alone.
        if (0 != code && show) {
            showUnavailable(context, code);
        }
        return 0 == code;
    }

    public static int getGoogleServiceErrorCode(Context context) {
        return checkPlayServices(context);
    }

    /**
     * @return Google 服务可用且结算服务未报告不可用时为 true 。
     */
    public static boolean isAvailable(Context context, boolean show) {
        // Play services are checked with show off, so a failure shows at most one dialog, the one
        // below with the combined code.
        boolean available = isGoogleServiceAvailable(context, false) && !isUnavailable();
        if (!available && show) {
            // getErrorCode gives the Play services code first, otherwise the last setup code when
            // billing was reported unavailable.
            showUnavailable(context, getErrorCode(context));
        }
        return available;
    }

    /** Tells the user on the calling screen that payment cannot start (the app's pay-unavailable dialog). */
    private static void showUnavailable(Context context, int code) {
        GPBillingLogger.error("Google play service is not available " + code);
        // The dialog opens only for an Activity context, and other contexts only log.
        if (context instanceof Activity) {
            BasePayMgr.createInitFailedDialog(context).open();
        }
    }

    public static boolean isBillingAvailable(Context context, boolean show) {
        return isAvailable(context, show);
    }

    /**
     * @return Google 服务的错误码；服务可用时为结算服务不可用的响应码，都可用时为 0 。
     */
    public static int getErrorCode(Context context) {
        int code = checkPlayServices(context);
        if (0 != code) {
            return code;
        }
        // setupCode is returned only when it is one of the two unavailable codes, so any other
        // result, including -1 before connecting, gives 0.
        return isUnavailable() ? setupCode : 0;
    }

    public static boolean isReady() {
        synchronized (LOCK) {
            // A client that is still connecting counts as not ready, even if the client itself
            // reports ready.
            return (null != client) && !connecting && client.isReady();
        }
    }

    public static boolean isConnecting() {
        synchronized (LOCK) {
            return connecting;
        }
    }

    /**
     * @return 最近一次连接报告结算服务不可用时为 true 。
     */
    public static boolean isUnavailable() {
        synchronized (LOCK) {
            // Only these two setup results mark billing unavailable, and every other code,
            // including the initial -1, does not.
            return (BillingClient.BillingResponseCode.BILLING_UNAVAILABLE == setupCode)
                    || (BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED == setupCode);
        }
    }

    public static boolean isSubsSupported() {
        return isReady();
    }

    /**
     * 断开并丢弃当前的 BillingClient ，下一次 prepare 时重新创建。
     */
    public static void resetClient() {
        synchronized (LOCK) {
            if (null != client) {
                // The connection is ended before the field is cleared, and callbacks still pending
                // compare against the field, so they are dropped after the reset.
                client.endConnection();
            }
            client = null;
            // setupCode is kept, so the availability checks still see the last setup result.
            connecting = false;
        }
    }

    /**
     * 为新的操作创建 BillingClient 并绑定购买结果监听器。
     * @return 0 表示成功，否则为负值。
     */
    public int prepare(Activity activity, Object owner, GPBPurchaseFinishedListener listener) {
        // Nothing is bound or created unless both an activity and a listener are given.
        if ((null == activity) || (null == listener)) {
            return -1;
        }
        synchronized (LOCK) {
            // The session is bound even when a client already exists, so each prepare retargets
            // where purchase results go.
            bindSession(owner, listener);
            if (null == client) {
                // Built with the application context and with this helper as the purchases
                // listener, and pending purchases are enabled.
                client = BillingClient.newBuilder(activity.getApplicationContext())
                        .setListener(this)
                        .enablePendingPurchases()
                        .build();
            }
        }
        return 0;
    }

    /**
     * 发起连接，结果交给当前的连接监听器。
     * @return 0 表示已发起，否则为负值。
     */
    public int startConnection(Object owner, GPBClientStateListener listener) {
        // The client is captured under LOCK but connected outside it.
        BillingClient current;
        synchronized (LOCK) {
            current = client;
            if (null == current) {
                return -1;
            }
            // A null listener keeps the previous connection listener.
            if (null != listener) {
                this.setupListener = listener;
            }
            connecting = true;
        }
        GPBillingLogger.info("GPB_START_CONNECTION");
        final BillingClient connected = current;
        connected.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                GPBClientStateListener target;
                synchronized (LOCK) {
                    // The callback belongs to the client captured at start. If resetClient or a
                    // new client replaced it, the result is dropped and connecting and setupCode
                    // stay untouched.
                    if (connected != client) {
                        return;
                    }
                    connecting = false;
                    // A null result records -1, the same value as never connected.
                    setupCode = (null == result) ? -1 : result.getResponseCode();
                    // The listener is read under the lock but called only after the lock is
                    // released.
                    target = GPBillingHelper.this.setupListener;
                }
                GPBillingLogger.info("GPB_SETUP_FINISHED " + setupCode);
                if (null != target) {
                    target.onBillingSetupFinished(result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                GPBClientStateListener target;
                synchronized (LOCK) {
                    if (connected != client) {
                        return;
                    }
                    // A disconnect clears connecting but keeps setupCode, so isUnavailable still
                    // reflects the last setup.
                    connecting = false;
                    target = GPBillingHelper.this.setupListener;
                }
                GPBillingLogger.info("GPB_SERVICE_DISCONNECTED");
                if (null != target) {
                    target.onBillingServiceDisconnected();
                }
            }
        });
        return 0;
    }

    /**
     * 指定连接监听器，并把购买结果监听器绑定到它所属的会话上。
     */
    public void setListeners(Object owner, GPBClientStateListener setupListener, GPBPurchaseFinishedListener purchaseListener) {
        // setupListener is set even to null here, unlike startConnection, which keeps the old
        // listener when given null.
        synchronized (LOCK) {
            this.setupListener = setupListener;
            // A null purchase listener leaves both sessions and the active one as they were.
            if (null != purchaseListener) {
                bindSession(owner, purchaseListener);
            }
        }
    }

    private void bindSession(Object owner, GPBPurchaseFinishedListener listener) {
        // The listener's isInApp chooses the session, and binding also makes that session the
        // target of onPurchasesUpdated.
        Session session = listener.isInApp() ? this.inAppSession : this.subsSession;
        session.bind(owner, listener);
        this.activeSession = session;
    }

    public int queryInAppPurchases(List<Purchase> purchases) {
        return queryPurchases(BillingClient.SkuType.INAPP, purchases);
    }

    public int querySubsPurchases(List<Purchase> purchases) {
        return queryPurchases(BillingClient.SkuType.SUBS, purchases);
    }

    /**
     * 同步查询商店中尚未消耗的购买，放入 purchases 。
     * @return 0 表示成功；-1 表示未连接；否则为商店的响应码取负值后减 100 。
     */
    private int queryPurchases(String skuType, List<Purchase> purchases) {
        // Results are appended to the caller's list after anything it already holds.
        if (null == purchases) {
            return -2;
        }
        // A null or unready client returns -1 before any store call.
        BillingClient current = client;
        if ((null == current) || !current.isReady()) {
            return -1;
        }
        Purchase.PurchasesResult result = current.queryPurchases(skuType);
        if (BillingClient.BillingResponseCode.OK != result.getResponseCode()) {
            // Example: a store code of 7 returns -107, which keeps store failures apart from the
            // local -1 and -2.
            return -100 - result.getResponseCode();
        }
        if (null != result.getPurchasesList()) {
            purchases.addAll(result.getPurchasesList());
        }
        return 0;
    }

    public int queryInAppSkuDetails(List<String> skus, Object callerContext, GPBQueryFinishedListener listener) {
        return querySkuDetails(BillingClient.SkuType.INAPP, skus, callerContext, listener);
    }

    public int querySubsSkuDetails(List<String> skus, Object callerContext, GPBQueryFinishedListener listener) {
        return querySkuDetails(BillingClient.SkuType.SUBS, skus, callerContext, listener);
    }

    /**
     * 异步查询商品详情。失败时 onQueryFailed 的 errorCode 为 -3 ， detailsCode 为商店的响应码。
     * @return 0 表示已发起，否则为负值。
     */
    private int querySkuDetails(String skuType, List<String> skus, final Object callerContext, final GPBQueryFinishedListener listener) {
        // Missing skus or a missing listener return -1 and an unready client returns -2, both
        // before any query id is taken.
        if ((null == skus) || skus.isEmpty() || (null == listener)) {
            return -1;
        }
        BillingClient current = client;
        if ((null == current) || !current.isReady()) {
            return -2;
        }
        final String queryId;
        synchronized (LOCK) {
            // The id joins the SKU type and the running count, so if the third query overall is
            // in-app its id is "inapp-3".
            queryId = skuType + "-" + (++queryCount);
        }
        // The skus are copied into a new list before building the params.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<String>(skus))
                .setType(skuType)
                .build();
        current.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                // A null result counts as code -1 and is reported as a failure.
                int code = (null == result) ? -1 : result.getResponseCode();
                if (BillingClient.BillingResponseCode.OK != code) {
                    listener.onQueryFailed(-3, code, (null == result) ? null : result.getDebugMessage());
                    return;
                }
                // A null details list is delivered as an empty list, and callerContext is passed
                // through unchanged.
                listener.onQuerySucceeded(queryId,
                        (null == details) ? new ArrayList<SkuDetails>() : details, callerContext);
            }
        });
        return 0;
    }

    /**
     * 拉起购买界面。商店拒绝拉起时，当前会话的监听器收到 onPurchaseFailed(-4, 响应码)。
     * @return 0 表示已交给商店，否则为负值。
     */
    public int launchPurchase(Activity activity, String sku, String payload, SkuDetails skuDetails) {
        if ((null == activity) || TextUtils.isEmpty(sku)) {
            return -1;
        }
        // The details have to describe the same sku, and a mismatch returns -2 without contacting
        // the store.
        if ((null == skuDetails) || !sku.equals(skuDetails.getSku())) {
            return -2;
        }
        BillingClient current = client;
        if ((null == current) || !current.isReady()) {
            return -3;
        }
        GPBillingLogger.info("GPB_LAUNCH " + sku + " " + payload);
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The store's final outcome of the purchase arrives later through onPurchasesUpdated.
        BillingResult result = current.launchBillingFlow(activity, params);
        int code = (null == result) ? -1 : result.getResponseCode();
        // A refused launch is reported through the active session's listener as
        // onPurchaseFailed(-4, code), not through the return value.
        if (BillingClient.BillingResponseCode.OK != code) {
            GPBPurchaseFinishedListener listener = this.activeSession.listener;
            if (null != listener) {
                listener.onPurchaseFailed(-4, code);
            }
        }
        return 0;
    }

    /**
     * 按商品类型拉起购买界面（订阅流程使用），结果交给该类型会话的监听器。
     */
    public static int launchPurchaseFlow(Activity activity, String sku, String skuType, String token,
                                         String payload, SkuDetails skuDetails) {
        GPBillingHelper helper = getInstance();
        synchronized (LOCK) {
            // The session is chosen by skuType under the lock before launching: SUBS selects
            // subsSession and any other type selects inAppSession.
            helper.activeSession = BillingClient.SkuType.SUBS.equals(skuType) ? helper.subsSession : helper.inAppSession;
        }
        return helper.launchPurchase(activity, sku, payload, skuDetails);
    }

    /**
     * 商店报告的购买结果，交给当前会话的监听器，并带上该会话的所有者。
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        Session session;
        GPBPurchaseFinishedListener listener;
        Object owner;
        synchronized (LOCK) {
            // The session, listener and owner are read together under the lock, so all three come
            // from one binding.
            session = this.activeSession;
            listener = session.listener;
            owner = session.owner;
        }
        // A null result is passed on as code -1, and purchases are passed on as given, possibly
        // null.
        int code = (null == result) ? -1 : result.getResponseCode();
        GPBillingLogger.info("GPB_PURCHASES_UPDATED " + code + " " + ((null == purchases) ? 0 : purchases.size()));
        // With no bound listener the update is only logged.
        if (null != listener) {
            listener.onPurchasesUpdated(code, purchases, owner);
        }
    }

    /**
     * 消耗商店中的一笔购买。
     * @return 0 表示已发起，否则为负值。
     */
    public int consumePurchase(String sku, String orderId, final String purchaseToken, String payload,
                               Object owner, final GPBConsumeFinishedListener listener) {
        // An empty token or a missing listener returns -1, and an unready client returns -2.
        if (TextUtils.isEmpty(purchaseToken) || (null == listener)) {
            return -1;
        }
        BillingClient current = client;
        if ((null == current) || !current.isReady()) {
            return -2;
        }
        // The matching Purchase is looked up before the consume call so the listener receives it,
        // and it is null when no owned purchase has the token.
        final Purchase purchase = findPurchase(current, purchaseToken);
        GPBillingLogger.info("GPB_CONSUME " + sku + " " + orderId);
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .setDeveloperPayload(payload)
                .build();
        current.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String token) {
                int code = (null == result) ? -1 : result.getResponseCode();
                if (BillingClient.BillingResponseCode.OK == code) {
                    // On success the found purchase goes to the listener, whose default onSuccess
                    // calls onConsumeFinished.
                    listener.onSuccess(GPBillingHelper.this, purchase);
                    return;
                }
                // The failure fields are written under the lock before onFailure, whose default
                // passes them to onConsumeFailed as -5, the store code and the debug message.
                synchronized (LOCK) {
                    consumeErrorCode = -5;
                    consumeBillingCode = code;
                    consumeMessage = (null == result) ? null : result.getDebugMessage();
                }
                listener.onFailure(GPBillingHelper.this, purchase);
            }
        });
        return 0;
    }

    private static Purchase findPurchase(BillingClient current, String token) {
        // In-app purchases are searched first and subscriptions second, each with a synchronous
        // query, and the first token match wins.
        for (String type : new String[] {BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            List<Purchase> list = current.queryPurchases(type).getPurchasesList();
            if (null == list) {
                continue;
            }
            for (Purchase purchase : list) {
                if ((null != purchase) && token.equals(purchase.getPurchaseToken())) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * 一个购买会话：所有者与接收购买结果的监听器。
     */
    public static final class Session {
        /**
         * These fields are public, but bind writes both of them together under LOCK.
         */
        public Object owner;
        public GPBPurchaseFinishedListener listener;

        public void bind(Object owner, GPBPurchaseFinishedListener listener) {
            synchronized (LOCK) {
                this.owner = owner;
                this.listener = listener;
            }
        }
    }

    /**
     * BillingClient 的连接状态监听器。
     */
    public abstract static class GPBClientStateListener {
        /**
         * The empty defaults let a listener override only the callbacks it needs.
         */
        public void onBillingSetupFinished(BillingResult result) {
        }

        public void onBillingServiceDisconnected() {
        }
    }

    /**
     * 购买结果监听器。
     */
    public interface GPBPurchaseFinishedListener {
        /** @return 内购为 true ，订阅为 false 。 */
        boolean isInApp();

        void onPurchaseFailed(int errorCode, int detailsCode);

        void onPurchasesUpdated(int errorCode, List<Purchase> purchases, Object callerContext);
    }

    /**
     * 商品详情查询监听器。
     */
    public interface GPBQueryFinishedListener {
        /**
         * From querySkuDetails, errorCode is -3, and the last argument receives the store's debug
         * message.
         */
        void onQueryFailed(int errorCode, int detailsCode, String callerContext);

        void onQuerySucceeded(String queryId, List<SkuDetails> skuDetails, Object callerContext);
    }

    /**
     * 消耗结果监听器：实现 onSuccess/onFailure ，或者实现 onConsumeFinished/onConsumeFailed 。
     */
    public interface GPBConsumeFinishedListener {
        /**
         * onSuccess defaults to onConsumeFinished, so an implementation can override either one of
         * the pair.
         */
        default void onSuccess(GPBillingHelper helper, Purchase purchase) {
            onConsumeFinished();
        }

        /**
         * onFailure defaults to onConsumeFailed, passing the helper's recorded failure fields from
         * the last failed consume.
         */
        default void onFailure(GPBillingHelper helper, Purchase purchase) {
            onConsumeFailed(helper.consumeErrorCode, helper.consumeBillingCode, helper.consumeMessage);
        }

        default void onConsumeFinished() {
        }

        default void onConsumeFailed(int responseCode, int billingCode, String responseString) {
        }
    }
}
