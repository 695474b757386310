/*
 * Runs Google Play in-app purchases and subscriptions for one Activity. It connects the billing
 * client, reads SKU details, asks the payment server for an order, starts the Google purchase,
 * settles the purchase with the server and then consumes it with Google. It also repairs purchases
 * left unsettled earlier. A call takes the operation lock, connects billing if needed, then works
 * forward through callbacks that share currentSkuId, currentPayload and the reporter. The flow
 * ends in notifyResult or reportError, and both of them report the outcome and release the lock.
 */
package com.torrovex.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.app.infoc.InfoCommonImpl;
import com.cm.common.device.AppEnvUtils;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmim.CMIMCore;
import com.cmcm.cmim.CMIMNetworkHelper;
import com.cmcm.gpbilling.GPBillingHelper;
import com.cmcm.gpbilling.GPBillingLogger;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.UaHelper;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.IabHelper;
import com.torrovex.money.util.IabResult;
import com.torrovex.money.util.Inventory;
import com.torrovex.money.util.OrderID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * GPPayMgrNew 作为业务控制类负责串联支付的基本逻辑，语义上负责“线性”的支付逻辑封装。
 */
public class GPPayMgrNew extends BasePayMgr {

    /**
     * Shared by every instance and filled lazily. The first constructor that finds it empty stores
     * the environment string read from the Activity, and later instances reuse that value.
     */
    public static String appEnvInfo;
    /**
     * Shared by every instance. It is filled from InfoCommonImpl only while it is still empty, so
     * the id is read at most once unless it comes back empty.
     */
    public static String infoCommonId;
    /**
     * 逻辑模式是否已经从云端配置中读取。
     */
    private static boolean logicModeLoaded;
    /**
     * 是否使用新版的创建订单逻辑。
     */
    private static boolean newLogicMode;

    static {
        // Installs the billing log wrapper only when none is set, so a wrapper installed elsewhere
        // is kept. Each line logged through GPBillingLogger is then written through
        // CMIMCore.writeLogContent.
        if (GPBillingLogger.wrapper == null) {
            GPBillingLogger.wrapper = new GPBillingLogger.GPBillingLoggerWrapper() {
                @Override
                public final void log(String content) {
                    CMIMCore.writeLogContent(true, content);
                }
            };
        }
        // This is only the starting value. loadNewLogicMode replaces it with the remote config
        // value the first time it runs.
        newLogicMode = true;
    }

    /**
     * Receives Google purchase results while the in-app listener is bound. It checks that the
     * result belongs to this manager's current purchase and then hands the purchase to server
     * settlement. The settlement path depends on the payload version.
     */
    private final GPBillingHelper.GPBPurchaseFinishedListener inAppPurchaseListener
                                                = new GPBillingHelper.GPBPurchaseFinishedListener() {
        @Override
        public final boolean isInApp() {
            return true;
        }
        @Override
        public final void onPurchaseFailed(int errorCode, int detailsCode) {
            // Error code 21010 is used for type 1 purchases. reportError later places errorCode in
            // PayTransBean.timestamp and detailsCode in PayTransBean.amount.
            reportError(1, 21010, errorCode, detailsCode,
                        "(PURCHASE) Failure to purchase goods from Google " + detailsCode + ","   + errorCode, null);
        }
        @Override
        public final void onPurchasesUpdated(int errorCode, List<Purchase> purchases, Object callerContext) {
            // 1. 检查 callerContext 是否与当前内部状态一致。
            // 2. 检查 errorCode 是否表示成功。
            // 3. 检查输入参数一致性。
            // 4. 解析 Payload。
            // 5. 根据当前的 Payload 版本对消费商品的结果进行校验。
            do {
                // Only callbacks whose context is this very manager are accepted. Every break
                // below lands in reportError, which hides loading, tells the UI and frees the
                // operation lock.
                if ((null == callerContext) || !GPPayMgrNew.this.equals(callerContext)) { // 1.
                    reportError(1, 21001, errorCode, 0,
                                "(PURCHASE) Incorrect callback from Google consumption orders, Inconsistent object context " + errorCode, null);
                    break;
                }
                if (0 != errorCode) { // 2.
                    reportError(1, 21002, errorCode, 0,
                                "(PURCHASE) Incorrect callback from Google consumption orders, Error Response Code " + errorCode, null);
                    break;
                }
                // Google may return several purchases, but only the first entry is settled here.
                // The other entries are left alone.
                if ((null == purchases) || purchases.isEmpty()) { // 2.
                    reportError(1, 21003, errorCode, 0,
                                "(PURCHASE) Incorrect callback from Google consumption orders, Invalid list of commodity consumption.", null);
                    break;
                }
                Purchase purchase = purchases.get(0);
                if (null == purchase) { // 2.
                    reportError(1, 21004, errorCode, 0,
                                "(PURCHASE) Incorrect callback from Google consumption orders, Invalid consumer goods information.", null);
                    break;
                }
                { // 3.
                    String productId = purchase.getSku();
                    boolean isOrderCompatible = false;
                    // The SKU must match currentSkuId exactly, and both values must be non-empty.
                    // For example, a purchase of "gold_100" while currentSkuId is null fails this
                    // check with 21005.
                    if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(currentSkuId) && productId.contentEquals(currentSkuId)) {
                        isOrderCompatible = true;
                    }
                    if (!isOrderCompatible) {
                        reportError(1, 21005, errorCode, 0,
                                    "(PURCHASE) Incorrect callback from Google consumption orders, Inconsistent commodity ID.", null);
                        break;
                    }
                }
                // 以下逻辑会根据当前的 Payload 进行处理。
                reporter.googleOrderId = purchase.getOrderId();
                // This reports before settlement. While isProcessing is set and retryCount is 0,
                // recordReport drops the report.
                recordReport(true, 0, 0, 0, 0, null, null);
                GPBPayloadInApp payload = new GPBPayloadInApp(purchase); // 4.
                // A version 0 payload takes the legacy settlement, which carries the developer
                // payload Google returned. A positive version settles through consumeOrder with
                // the server order id held in currentPayload. A negative version ends with 21009.
                if (0 == payload.version) { // 5.
                    OrderID orderId = OrderID.create(purchase.getSku(), payload.developerPayload, currentPayload);
                    // The value 2 is the number of retries left after a failed server answer, so
                    // up to three settlement requests can be sent. false marks this as the
                    // purchase itself, not a leftover being cleared.
                    int err = consumeOrderOld(purchase, orderId, 2, false);
                    if (0 != err) {
                        reportError(1, 21007, errorCode, err,
                                    "(PURCHASE) Call service complete order failure " + err, null);
                    }
                } else if (payload.version > 0) { // 5.
                    OrderID orderId = OrderID.create(purchase.getSku(), null, currentPayload);
                    int err = consumeOrder(purchase, orderId, 2, false);
                    if (0 != err) {
                        reportError(1, 21008, errorCode, err,
                                    "(PURCHASE) An error occurred when calling the server consumption order interface. " + err, null);
                    }
                } else {
                    reportError(1, 21009, errorCode, 0,
                                "(PURCHASE) Unknow Payload Version " + payload.version, payload.developerPayload);
                }
            } while (false);
        }
    };
    /**
     * One setup listener serves every connection this manager makes. connectBilling swaps in a
     * per-call delegate, and the listener clears that delegate after each callback.
     */
    private final BillingSetupListener setupListener = new BillingSetupListener();
    /**
     * Mirrors the in-app listener for subscriptions. It uses type 2 and codes in the 27000 range,
     * and it settles through consumeSubscription with currentPayload as the server order id.
     */
    private final GPBillingHelper.GPBPurchaseFinishedListener subsPurchaseListener
                                                = new GPBillingHelper.GPBPurchaseFinishedListener() {
        @Override
        public final boolean isInApp() {
            return false;
        }
        @Override
        public final void onPurchaseFailed(int errorCode, int detailsCode) {
            reportError(2, 27010, errorCode, detailsCode,
                        "(SUBS) Unable to subscribe products from Google " + detailsCode + ","
                        + errorCode, null);
        }
        @Override
        public final void onPurchasesUpdated(int errorCode, List<Purchase> purchases, Object callerContext) {
            // 1. 检查 callerContext 是否与当前内部状态一致。
            // 2. 检查 errorCode 是否表示成功。
            // 3. 检查输入参数一致性。
            // 4. 检查订阅信息。
            // 5. 处理订阅商品的消费。
            do {
                if ((null == callerContext) || !GPPayMgrNew.this.equals(callerContext)) { // 1.
                    reportError(2, 27001, errorCode, 0,
                                "(SUBS) Google subscribe product callback error, Inconsistent object context", null);
                    break;
                }
                if (0 != errorCode) { // 2.
                    reportError(2, 27002, errorCode, 0,
                                "(SUBS) Google subscribe product callback error, Error Response Code " + errorCode, null);
                    break;
                }
                if ((null == purchases) || purchases.isEmpty()) { // 2.
                    reportError(2, 27003, errorCode, 0,
                                "(SUBS) Google subscribe product callback error, Invalid subscription order list.", null);
                    break;
                }
                Purchase purchase = purchases.get(0);
                if (null == purchase) { // 4.
                    reportError(2, 27004, errorCode, 0,
                                "(SUBS) Google subscribe product callback error, Invalid subscription information.", null);
                    break;
                }
                { // 3.
                    String productId = purchase.getSku();
                    boolean isOrderCompatible = false;
                    if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(currentSkuId) && productId.contentEquals(currentSkuId)) {
                        isOrderCompatible = true;
                    }
                    if (!isOrderCompatible) {
                        reportError(2, 27005, errorCode, 0,
                                    "(SUBS) Google subscribe product callback error, Subscription information is inconsistent.", null);
                        break;
                    }
                }
                // 以下逻辑可以确保我们已经得到了需要订阅的商品信息。
                reporter.googleOrderId = purchase.getOrderId();
                recordReport(true, 0, 0, 0, 0, null, null);
                // currentPayload must hold the server subscription order id at this point. If it
                // is empty, consumeSubscription returns -1 and the result is reported as 27006.
                int err = consumeSubscription(currentPayload, purchase, false); // 5.
                if (0 != err) {
                    reportError(2, 27006, errorCode, err,
                                "(SUBS) The call to consume subscriptions from the server failed " + err, null);
                }
            } while (false);
        }
    };

    /**
     * 待购买的订单的商品 ID。
     */
    String currentSkuId;
    /**
     * 待购买商品的 Payload 信息。
     */
    String currentPayload;
    /**
     * 是否为首次收到 BillingClient 的初始化回调。
     */
    private boolean                 firstSetup                                      = true ;
    /**
     * 为了提升效率，提前查出该 session 下所有商品编号的 SkuDetails 信息，以便快速调用。
     */
    private HashMap<String, SkuDetails> skuDetailsMap                               = null ;
    /**
     * 当前订阅商品的 SkuDetails 信息。
     */
    private SkuDetails              subsSkuDetails                                  = null ;
    /**
     * 支付控制流程锁。
     * 要求，在支付的订单相关操作期间（所谓的期间，就是服务开始调用，到回调之间），锁定支付，不允许再次占用该 PayMgr。
     */
    private AtomicBoolean           operationLock                                   = new AtomicBoolean(false);
    /**
     * 整个支付过程的上报对象。<br />
     * 可以将这个对象的状态一直保持到所有支付完成的时候。
     */
    GPBillingReporter               reporter;
    /**
     * 待修复的未结算商品集合。
     */
    List<Purchase>                  unfinishedInAppPurchases;
    /**
     * 待修复的 VIP 订阅列表。
     */
    List<Purchase>                  unfinishedSubsPurchases;
    /**
     * 当前需要购买的商品。
     */
    private Commodity               currentCommodity;
    /**
     * 当前商品的 SKU 详情信息。
     */
    private SkuDetails              currentSkuDetails;

    /**
     * QueryInventory 调用需要的暂存信息，因为 Inventory 信息可能需要在 BillingClient 未初始化完成之前进行查询，因此在这里使用一个缓存对象，
     * 当 BillingClient 初始化完毕的时候将该暂存信息提交执行，并清除该对象。<br />
     * 该标量的辅助对象为 pendingInventoryListener 。
     */
    private List<Commodity>         pendingCommodities;
    /**
     * QueryInventory 调用监听器。
     */
    private IabHelper.QueryInventoryFinishedListener pendingInventoryListener;

    /**
     * 从云端配置读取并缓存逻辑模式。
     * @return 如果使用新版的创建订单逻辑，返回 true 。
     */
    private static boolean loadNewLogicMode() {
        // Locking on the class means concurrent first calls read the remote config only once. Only
        // mode 1 selects the new order flow; for example, mode 0 or 2 gives false. Later calls
        // return the cached value and do not read the config again.
        synchronized (GPPayMgrNew.class) {
            if (!logicModeLoaded) {
                logicModeLoaded = true;
                int mode = RemoteConfig.getGooglePaymentMode();
                if (1 == mode) {
                    newLogicMode = true;
                } else {
                    newLogicMode = false;
                }
                GPBillingLogger.report("GPB_LOGIC_MODE " + mode);
            }
            return newLogicMode;
        }
    }

    /**
     * 构建函数。
     * @param inherit 沿用的上报对象，为 null 时根据 Activity 的 Intent 新建。
     */
    public GPPayMgrNew(int payMgrIdentify, Activity activity, UICallback uiCallback, Handler handler, GPBillingReporter inherit) {
        super(payMgrIdentify, activity, uiCallback, handler, true);
        // Passing a reporter lets a new manager continue the report state of an earlier one, such
        // as its session ids and step counters.
        if (null != inherit) {
            this.reporter = inherit;
        } else {
            // If the Activity has an Intent, the reporter takes its source from it. Otherwise it
            // starts with source code 0 and the current time.
            Intent si = activity.getIntent();
            if (null != si) {
                this.reporter = new GPBillingReporter(si, true, false);
            } else {
                this.reporter = new GPBillingReporter(0, "未知充值来源",
                                                      System.currentTimeMillis(), true, false);
            }
        }
        // Both statics are filled by whichever constructor runs first with them empty. Later
        // managers keep the values already stored.
        if (TextUtils.isEmpty(appEnvInfo)) {
            appEnvInfo = AppEnvUtils.getEnvInfo(activity);
        }
        if (TextUtils.isEmpty(infoCommonId)) {
            infoCommonId = InfoCommonImpl.getCommonId();
        }
    }
    /**
     * Unlike the other constructor, this one always builds a fresh reporter. The report flag is
     * passed on to the reporter.
     */
    public GPPayMgrNew(int payMgrIdentify, Activity activity, UICallback uiCallback, Handler handler, boolean report) {
        super(payMgrIdentify, activity, uiCallback, handler, true);
        Intent si = activity.getIntent();
        if (null != si) {
            this.reporter = new GPBillingReporter(si, true, report);
        } else {
            this.reporter = new GPBillingReporter(0, "未知充值来源",
                                                  System.currentTimeMillis(), true, report);
        }
        if (TextUtils.isEmpty(appEnvInfo)) {
            appEnvInfo = AppEnvUtils.getEnvInfo(activity);
        }
        if (TextUtils.isEmpty(infoCommonId)) {
            infoCommonId = InfoCommonImpl.getCommonId();
        }
    }

    @Override
    public final void reportBilling(boolean success, GPBillingReporter.GPBillingUIDataContext ctx,
                                    long consumed, long totalUsed, long unprocessed,
                                    String recoverId, String description) {
        // Copies the launch context into the shared reporter and then reports one result. For
        // example, when ctx has code 5 and no description, the description comes from
        // sourceDescriptions.get(5) and is written back into ctx as well.
        GPBillingReporter target = this.reporter;
        // With no context, the source and launch timing fields are cleared so that values from an
        // earlier purchase are not reported again.
        if (null == ctx) {
            target.sourceCode = 0;
            target.sourceDesc = null;
            target.launchStartTime = System.currentTimeMillis();
            target.launchStartTime = 0L;
            target.launchEndTime = 0L;
            target.launchDuration = 0L;
        } else {
            target.sourceCode = ctx._GPBillingerrCode;
            target.sourceDesc = ctx._GPBillingerrDesc;
            target.launchStartTime = ctx._GPBillingintLaunchTime;
            target.launchEndTime = ctx._GPBillingextLaunchTime;
            // The duration is the external launch time minus the internal one. For example, 1000
            // and 1350 give 350.
            target.launchDuration = target.launchEndTime - target.launchStartTime;
            // Only codes from 0 to 99999 are looked up in the description table, and only when no
            // description was supplied.
            if (target.sourceCode >= 0 && target.sourceCode < 100000 && target.sourceDesc == null) {
                target.sourceDesc = GPBillingReporter.sourceDescriptions.get(target.sourceCode);
                ctx._GPBillingerrDesc = target.sourceDesc;
            }
        }
        // Step and action indices start again at 1 for this report.
        target.stepIndex = 1;
        target.actionIndex = 1;
        if (null != ctx) {
            GPBillingUIDataContextLog(ctx);
        }
        // A delayed reporter passes false as the last argument to reportResult; otherwise true is
        // passed. The other values are the same in both branches.
        if (target.delayed) {
            target.reportResult(success, consumed, totalUsed, unprocessed, 0L, recoverId, description, false);
        } else {
            target.reportResult(success, consumed, totalUsed, unprocessed, 0L, recoverId, description, true);
        }
    }

    /**
     * 输出拉起支付的各阶段耗时。
     */
    private static void GPBillingUIDataContextLog(GPBillingReporter.GPBillingUIDataContext seg) {
        // Builds one log line with each stage as CODE:duration. Each duration is an external time
        // minus the matching internal time. For example, QUERY_SDK(0:120) means SDK code 0 and 120
        // time units.
        GPBillingLogger
        .report("GPB_LAUNCH_RESULT "    +
           "SRC("                  + seg._GPBillingerrCode     + ":"
                                   + seg._GPBillingerrDesc + ") "
           + "LAUNCH("             + (seg._GPBillingextLaunchTime - seg._GPBillingintLaunchTime)       + ") "
           + "QUERY_SERVER("       + seg._GPBillingextQVTCode  + ":"
                                   + (seg._GPBillingextQVTTime - seg._GPBillingintQVTTime) + ") "
           + "QUERY_SDK("          + seg._GPBillingextQVCode   + ":"
                                   + (seg._GPBillingextQVTime - seg._GPBillingintQVTime)  + ")");
    }

    /**
     * 清理过程。
     */
    @Override
    public final void onDestroy() {
        // Unbinds a helper session only if this manager owns it, so a session bound by another
        // manager is left intact. The check and the unbind run under GPBillingHelper.LOCK so the
        // owner cannot change between them.
        super.onDestroy();
        // 清理 GPBillingHelper 。
        GPBillingHelper helper = GPBillingHelper.getInstance();
        GPBillingLogger.info("GPB_CLEAR_ENV");
        synchronized(GPBillingHelper.LOCK) {
            if (this == helper.inAppSession.owner) {
                helper.inAppSession.bind(null, null);
            }
            if (this == helper.subsSession.owner) {
                helper.subsSession.bind(null, null);
            }
        }
        // Clearing paying makes the next purchase, repair or inventory call reconnect billing
        // first. The reporter's static state is reset afterwards.
        paying = false;
        GPBillingReporter.reset();
    }

    /**
     * 刷新当前的充值来源信息。
     */
    @Override
    public final void onError(int errorCode, String description) {
        // Replaces the reporter's source with the given one. The description is filled from the
        // table under the same rule reportBilling uses, for codes 0 to 99999 with no description.
        this.reporter.sourceCode = errorCode;
        this.reporter.sourceDesc = description;
        if (this.reporter.sourceCode >= 0 && this.reporter.sourceCode < 100000
                && this.reporter.sourceDesc == null) {
            this.reporter.sourceDesc = GPBillingReporter.sourceDescriptions.get(this.reporter.sourceCode);
        }
        GPBillingLogger.info("GPB_REFRESH_SOURCE(" + errorCode + ":" + description + ")");
    }

    @Override
    public final GPBillingReporter getBillingReporter() {
        return this.reporter;
    }

    /**
     * 初始化当前的支付上下文。
     */
    @Override
    public final void onInit() {
        // busy stays true while billing is prepared. setInitializing also refreshes the loading
        // view, and the purchase and repair paths refuse to run while busy is set.
        setInitializing(true);

        GPBillingHelper helper = GPBillingHelper.getInstance();
        int err;

        // 为新的操作设置状态监听器。
        if (0 != (err = helper.prepare(super.activity,
                                  this,
                                  this.inAppPurchaseListener))) {
            setInitializing(false);
            if (null != super.uiCallback) {
                super.uiCallback.onPayResult(false, 10001, err, "(INIT) Setting up Google service failed " + err);
            }
            return;
        }
        // 初始化 GPBillingHelper 。
        if (0 != (err = helper.startConnection(this,
                                 this.setupListener))) {
            setInitializing(false);
            if (null != super.uiCallback) {
                super.uiCallback.onPayResult(false, 10002, err, "(INIT) Failed to connect Google service " + err);
            }
            return;
        }
        setInitializing(false);
        // paying is set to true here without waiting for the setup result. setupListener also sets
        // paying from the response code when its callback runs.
        super.paying = true;
        if (null != super.uiCallback) {
            super.uiCallback.onPayResult(true, 0, 0, null);
        }
    }

    /**
     * 判断当前网络是否可用，如果网络不可用那么提示用户。
     * @return 如果网络可用返回 true，否则返回 false。
     */
    private boolean isNetworkAvailable() {
        // Returns true only for a usable network. Otherwise the user sees a toast, which is posted
        // through the handler when called off the main thread, and false is returned.
        CMIMNetworkHelper.CMIMNetworkInfo info = CMIMNetworkHelper.getCurrentNetworkInfo(true);
        if ((null != info) && info.isUsable()) {
            return true;
        }
        // Without an Activity there is nothing to show the toast on, so the method returns false
        // silently.
        if (null == super.activity) {
            return false;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            super.handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(GPPayMgrNew.this.activity,
                                    "The current network is not available.",
                                    0);
                }
            });
        } else {
            ToastUtils.show(super.activity,
                            "The current network is not available.",
                            0);
        }
        return false;
    }

    /**
     * 恢复当前“悬空”的订单。
     */
    @Override
    public final void onLoading(boolean isInnerCall) {
        // Repair entry point. If another operation holds the lock, the call returns silently. The
        // in-app listener is bound together with the lock.
        if (!acquireOperationLock(true)) {
            return;
        }
        // A failed network check must release the lock it just took, or later operations would be
        // refused.
        if (!isNetworkAvailable()) {
            releaseOperationLock();
            return;
        }

        // A call from outside sets isCompleted, which marks a user-started repair. In that mode
        // notifyResult marks the result with goldCount 1, reportError shows the repair-failure
        // toast, subscriptions are skipped and the settlement steps are numbered 98 and 99.
        if (!isInnerCall) {
            super.isCompleted = true;
            showLoading(true, ""); // 显示 Loading 控制。
        }

        GPBillingHelper.getInstance();
        int err = GPBillingHelper.checkPlayServices(super.activity);
        if (0 != err) {
            // reportError releases the lock, so this early return leaves no lock behind.
            reportError(1, 11001, 0, 0, "(REPAIR) Google play service is not available!", null);
            return;
        }
        // When the client is not ready or paying is false, the manager reconnects and repairs from
        // the setup callback. Otherwise it repairs at once.
        if (!GPBillingHelper.isReady() || !super.paying) {
            err = connectBilling(true, new GPBillingHelper.GPBClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    GPPayMgrNew.this.reportError(1, 11003, 0, 0, "(REPAIR) Unable to connect Google payment service B 0", null);
                }
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    int code = (null == result) ? -1 : result.getResponseCode();
                    if (0 != code) {
                        GPPayMgrNew.this.reportError(1, 11002, code, 0, "(REPAIR) Unable to connect Google payment service A " + code, null);
                        return;
                    }
                    // Repair runs only after a setup result with code 0.
                    GPPayMgrNew.this.repairUnfinishedOrders();
                }
            });
            // This is a synchronous failure to start the connection, as opposed to the
            // asynchronous failures reported in the callback.
            if (0 != err) {
                reportError(1, 11004, err, 0, "(REPAIR) Unable to connect Google payment service C " + err, null);
            }
            return;
        }

        repairUnfinishedOrders();
    }
    /**
     * 执行真正的修复过程，本步骤会按照当前的状态，依次结算当前可能存在的订单。
     */
    final void repairUnfinishedOrders() {
        // 判断当前支付环境。
        {
            GPBillingHelper gpbHelper = GPBillingHelper.getInstance();
            int err = GPBillingHelper.checkPlayServices(super.activity);
            if (0 != err) {
                reportError(1, 12001, 0, 0, "(REPAIR) Google play service is not available!" + super.isCompleted, null);
                return;
            }
            if (!GPBillingHelper.isReady()) {
                reportError(1, 12002, 0, 0, "(REPAIR) The payment service is not connected! " + super.isCompleted, null);
                return;
            }
            // Repair needs an idle, connected manager. While it is busy, initialized or not
            // paying, the repair is reported as 12003 and the lock is released.
            if (super.busy || super.initialized || !super.paying) {
                reportError(1, 12003, 0, 0, "(REPAIR) The payment service is initializing!" + super.isCompleted, null);
                return;
            }
            // The in-app list is fetched from Google only while the field is null, so one fetch
            // serves several repair rounds. Each round removes the entries it handles. A failed
            // fetch resets the field to null so the next call fetches again.
            if (null == this.unfinishedInAppPurchases) {
                this.unfinishedInAppPurchases = new ArrayList<Purchase>();
                int errCode = 0;
                if (0 != (errCode = gpbHelper.queryInAppPurchases(this.unfinishedInAppPurchases))) {
                    this.unfinishedInAppPurchases = null;
                    GPBillingLogger.error("(REPAIR) Failed to get unfinished in-app purchase list from Google " + errCode);
                }
                if ((null != this.unfinishedInAppPurchases) && !this.unfinishedInAppPurchases.isEmpty()) {
                    Purchase outstandingPurchase = null;
                    for (int i = 0; i < this.unfinishedInAppPurchases.size(); i++) {
                        outstandingPurchase = this.unfinishedInAppPurchases.get(i);
                        if (null != outstandingPurchase) {
                            GPBillingLogger.info("(REPAIR) Unfinished purchase order waiting to be repaired, " + outstandingPurchase.toString());
                        }
                    }
                }
            }
            // Subscriptions are fetched only during an internal repair, when isCompleted is false,
            // and again only while the field is null.
            if (!super.isCompleted && (null == this.unfinishedSubsPurchases)) {
                this.unfinishedSubsPurchases = new ArrayList<Purchase>();
                int errCode = 0;
                if (0 != (errCode = gpbHelper.querySubsPurchases(this.unfinishedSubsPurchases))) {
                    this.unfinishedSubsPurchases = null;
                    GPBillingLogger.error("(REPAIR) Querying unfinished subscription order list from Google failed " + errCode);
                }
                if ((null != this.unfinishedSubsPurchases) && !this.unfinishedSubsPurchases.isEmpty()) {
                    Purchase outstandingPurchase = null;
                    for (int i = 0; i < this.unfinishedSubsPurchases.size(); i++) {
                        outstandingPurchase = this.unfinishedSubsPurchases.get(i);
                        if (null != outstandingPurchase) {
                            GPBillingLogger.info("(REPAIR) Incomplete subscription order waiting to be repaired, " + outstandingPurchase.toString());
                        }
                    }
                }
            }
            // 判断恢复的订单。
            if (((null == this.unfinishedInAppPurchases) || this.unfinishedInAppPurchases.isEmpty())
                && (super.isCompleted || (null == this.unfinishedSubsPurchases)
                    || this.unfinishedSubsPurchases.isEmpty())) {
                // Only a user-started repair tells the user that nothing was found.
                if (super.isCompleted) {
                    ToastUtils.showResource(super.activity, R.string.repaire_no_order, 0);
                }
                notifyResult(true, null, Integer.valueOf(0), 0, 40001, 0, 0, null, null);
                return;
            }

            if ((null != this.unfinishedInAppPurchases) && !this.unfinishedInAppPurchases.isEmpty()) {
                // Google consume callbacks must reach the in-app listener while leftover in-app
                // purchases are settled.
                gpbHelper.setListeners(this, this.setupListener, this.inAppPurchaseListener);
                // Takes purchases from the head of the list one at a time. The first one whose
                // asynchronous settlement starts ends the call, and the rest wait for a later
                // repair round. Null entries, entries with an unknown version and entries whose
                // request could not be sent are dropped. When the list runs out, the loop falls
                // through to subscriptions.
                do {
                    Purchase recoverVoucher = this.unfinishedInAppPurchases.remove(0);
                    if (null == recoverVoucher) {
                        continue;
                    }
                    GPBPayloadInApp voucherPayload = new GPBPayloadInApp(recoverVoucher);
                    this.reporter.setCommodity(recoverVoucher.getSku(), null, null, null);
                    this.reporter.setStep(97);
                    // Payload 版本决定了修复的方式。
                    if (voucherPayload.version == 0) {
                        this.reporter.orderId = null;
                        this.reporter.developerPayload = voucherPayload.developerPayload;
                        this.reporter.googleOrderId = recoverVoucher.getOrderId();
                        this.currentSkuId = recoverVoucher.getSku();
                        this.currentPayload = null;
                    } else if (voucherPayload.version > 0) {
                        this.reporter.orderId = voucherPayload.orderId;
                        this.reporter.developerPayload = null;
                        this.reporter.googleOrderId = recoverVoucher.getOrderId();
                        this.currentSkuId = recoverVoucher.getSku();
                        this.currentPayload = voucherPayload.orderId;
                    } else {
                        GPBillingLogger.error("(REPAIR) Unknown payload version A " + voucherPayload.version);
                        continue;
                    }
                    this.reporter.report(true, 0, 0, 0, 0, "", "开始修复");

                    // In isProcessing mode, recordReport drops reports while retryCount is 0.
                    // Raising retryCount lets the reports of this repair through.
                    if (super.isProcessing) {
                        retryCount++;
                    }

                    if (voucherPayload.version == 0) {
                        // A version 0 purchase first asks the server for the order status, and the
                        // answer decides between server settlement and a direct Google consume.
                        // false marks it as not a new purchase.
                        err = queryServerOrderStatus(recoverVoucher, voucherPayload, false);
                        if (0 != err) {
                            GPBillingLogger.error("(REPAIR) Call failed to query unconsumed inApp orders " + err);
                            continue;
                        }
                    } else { // (> 0)
                        // A positive version settles straight away with the server order id from
                        // the payload. Up to two retries are allowed.
                        OrderID id = OrderID.create(recoverVoucher.getSku(), null, voucherPayload.orderId);
                        err = consumeOrder(recoverVoucher, id, 2, false);
                        if (0 != err) {
                            GPBillingLogger.error("(REPAIR) Failure to call the server consumption interface " + err);
                            continue;
                        }
                    }
                    return;
                } while(!this.unfinishedInAppPurchases.isEmpty());
            }

            // Subscription repair runs only during an internal repair, after no in-app purchase
            // could be started.
            if (!super.isCompleted && (null != this.unfinishedSubsPurchases) && !this.unfinishedSubsPurchases.isEmpty()) {
                gpbHelper.setListeners(this, this.setupListener, this.subsPurchaseListener);
                do { // 校验订阅订单所属的账号。
                    Purchase recoverVoucher = this.unfinishedSubsPurchases.remove(0);
                    if (null == recoverVoucher) {
                        continue;
                    }
                    GPBPayloadSubs voucherPayload = new GPBPayloadSubs(recoverVoucher);
                    // A subscription is skipped when its payload has no order id, when the
                    // account's identityType is 1, or when the account id differs from the
                    // payload's userId. The id comparison ignores case.
                    if (TextUtils.isEmpty(voucherPayload.orderId)) {
                        continue;
                    }
                    if (1 == AccountManager.getInstance().getCurrentInfo().identityType) {
                        continue;
                    }
                    String continueId = AccountManager.getInstance().getAccountId();
                    if (TextUtils.isEmpty(continueId) || !continueId.equalsIgnoreCase(voucherPayload.userId)) {
                        GPBillingLogger.info("GPB_REPAIR_SUBS_VIP_UID_DIFF "
                                          + "CUR_UID(" + continueId + ") ORDER_UID(" + voucherPayload.userId + ")");
                        continue;
                    }
                    this.reporter.setCommodity(recoverVoucher.getSku(), null, null, null);
                    this.reporter.orderId = voucherPayload.orderId;
                    this.reporter.googleOrderId = recoverVoucher.getOrderId();
                    this.reporter.developerPayload = null;
                    this.currentSkuId = recoverVoucher.getSku();
                    this.currentPayload = voucherPayload.orderId;
                    // retryCount is raised here unconditionally, so the report below is always
                    // sent.
                    retryCount++;
                    recordReport(true, 0, 0, 0, 0, null, null);
                    err = consumeSubscription(voucherPayload.orderId, recoverVoucher, false);
                    if (0 != err) {
                        reportError(1,
                                    12010,
                                    err,
                                    0,
                                    "(REPAIR) The call to consume subscriptions from the server failed " + err,
                                    null);
                    }
                    // The call returns after the first subscription that passes the checks, even
                    // if the settlement request failed and was already reported.
                    return;
                } while (!this.unfinishedSubsPurchases.isEmpty());
            }
            // Reached only when every remaining entry was skipped. The result is reported as
            // 12020, which also releases the lock.
            reportError(1, 12020, 0, 0, "(REPAIR) There is an error in the content that needs to be repaired.!" + super.isCompleted, null);
            return;
        }
    }

    /**
     * 根据目标操作初始化支付监听器和 GPB 客户端到可用的状态。
     * @param forInApp 如果为 false 那么使用 VIP 订阅监听器，否则使用内购支付监听器。
     * @param setupListener GPB 初始化结果的回调。
     * @return 如果执行出错那么返回负值，否则返回 0 。
     */
    private int connectBilling(boolean forInApp, GPBillingHelper.GPBClientStateListener setupListener) {
        // Rebuilds the connection from scratch. The client is reset, prepared with the listener
        // for the chosen purchase kind, and then started. It returns -1 when prepare fails, -2
        // when start fails, and 0 otherwise.
        GPBillingHelper helper = GPBillingHelper.getInstance();
        GPBillingHelper.resetClient();

        int err;

        if (forInApp) {
            err = helper.prepare(super.activity, this, this.inAppPurchaseListener);
        } else {
            err = helper.prepare(super.activity, this, this.subsPurchaseListener);
        }
        if (0 != err) {
            return -1;
        }
        // The parameter hides the field of the same name. The per-call listener becomes the
        // delegate of the shared setup listener, and it is set before the connection starts so the
        // setup callback can see it.
        this.setupListener.delegate = setupListener;
        if (0 != helper.startConnection(this, this.setupListener)) {
            return -2;
        }
        return 0;
    }

    /**
     * 从缓存中获取商品的 SKU 详情信息。
     * @param skuID 商品 SKU ID。
     * @return 如果存在相关商品信息，那么返回该信息，否则返回 null 。
     */
    @Override
    public final SkuDetails getSkuDetails(String skuID) {
        // Reads only the cache that queryInventory2 fills. It returns null for an empty id, when
        // the cache is missing or empty, or when the id is not in the cache.
        if (TextUtils.isEmpty(skuID)) {
            return null;
        }
        HashMap<String, SkuDetails> map = this.skuDetailsMap;
        if ((null != map) && !map.isEmpty()) {
            return this.skuDetailsMap.get(skuID);
        }
        return null;
    }
    @Override
    public final Collection<SkuDetails> getAllSkuDetails() {
        // Returns the map's live values view, not a copy. It returns null until an inventory query
        // has stored at least one entry.
        HashMap<String, SkuDetails> map = this.skuDetailsMap;
        if ((null != map) && !map.isEmpty()) {
            return this.skuDetailsMap.values();
        }
        return null;
    }

    @Override
    public final void onCommodityLoaded(final Commodity commodity) {
        // Invalid input shows a toast and returns before the lock is taken, so nothing needs
        // releasing.
        if ((null == commodity) || TextUtils.isEmpty(commodity.productId)) {
            if ((null != activity) && (null != handler)) {
                if (Looper.getMainLooper() != Looper.getMainLooper()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(GPPayMgrNew.this.activity,
                                            "(INAPP) Invalid commodity data is provided.",
                                            0);
                        }
                    });
                } else {
                    ToastUtils.show(super.activity,
                                    "(INAPP) Invalid commodity data is provided.",
                                    0);
                }
            }
            return;
        }

        // Takes the lock and binds the in-app listener. A concurrent purchase makes this call
        // return silently.
        if (!acquireOperationLock(true)) {
            return;
        }
        if (!isNetworkAvailable()) {
            releaseOperationLock();
            return;
        }
        do {
            // isProcessing is cleared so this purchase notifies the UI and is reported even when
            // retryCount is 0.
            super.isProcessing = false;
            currentCommodity = commodity;
            // 查询缓存中的商品 SKU 详情。
            currentSkuDetails = getSkuDetails(commodity.productId);
            if (null != currentSkuDetails) {
                reporter.setCommodity(commodity.productId, "" + currentSkuDetails.getPriceAmountMicros(),
                                 commodity.gold, currentSkuDetails.getPriceCurrencyCode());
            } else {
                reporter.setCommodity(commodity.productId, commodity.money,
                           commodity.gold, commodity.moneyDesc);
            }

            reporter.setStep(2);

            // 显示加载框架。
            showLoading(true, BloodEyeApplication.getInstance().getString(R.string.recharge_start));
            // Each break after this point follows a reportError, which hides loading and releases
            // the lock.
            if (null == super.activity) {
                reportError(1, 13001, 0, 0, "(INAPP) Google play service need context!", null);
                break;
            }
            GPBillingHelper.getInstance();
            int err = GPBillingHelper.checkPlayServices(super.activity);
            if (0 != err) {
                reportError(1, 13002, 0, 0, "(INAPP) Google play service is not available!", null);
                break;
            }
            // When not connected, the manager connects first. The setup callback then launches the
            // purchase or looks up the SKU.
            if (!GPBillingHelper.isReady() || !super.paying) {
                err = connectBilling(true, new GPBillingHelper.GPBClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        GPPayMgrNew.this.reportError(1, 13004, 0, 0, "(INAPP) Unable to connect Google payment service B 0", null);
                    }
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        int code = (null == result) ? -1 : result.getResponseCode();
                        if (0 != code) {
                            GPPayMgrNew.this.reportError(1, 13003, code, 0, "(INAPP) Unable to connect Google payment service A " + code, null);
                        } else if (null != currentSkuDetails) {
                            launchPurchase(commodity);
                        } else {
                            int err = GPPayMgrNew.this.queryCommodityDetails(commodity);
                            if (0 != err) {
                                GPPayMgrNew.this.reportError(1, 13007, err, 0, "(INAPP) Failed to call query product details interface", null);
                            }
                        }
                    }
                });
                if (0 != err) {
                    reportError(1, 13005, err, 0, "(INAPP) Unable to connect Google payment service C " + err, null);
                }
                break;
            }
            // Active 状态的情况下，直接调用 launch 流程。
            if (null != currentSkuDetails) {
                launchPurchase(commodity);
                break;
            }

            int errCode = queryCommodityDetails(commodity);
            if (0 != errCode) {
                reportError(1, 13006, errCode, 0, "(INAPP) Failed to call query product details interface", null);
            }
        } while(false);
    }
    /**
     * 根据输入的商品信息向 Google 服务提交一个查询请求，查询成功之后进入支付流程。
     * @param commodity 需要查询的商品信息。
     * @return 如果正常执行，那么返回 0 ，否则返回错误值。
     */
    private int queryCommodityDetails(final Commodity commodity) {
        // Returns -1 for a null commodity and -2 for an empty id. A cached SKU launches at once
        // and returns 0. Otherwise the result of sending the Google query is returned, and the
        // purchase continues in its callback.
        if (null == commodity) {
            return -1;
        }
        final String productId = commodity.productId;
        if (TextUtils.isEmpty(productId)) {
            return -2;
        }
        SkuDetails skuDetails = getSkuDetails(productId);
        if (null != skuDetails) { // 查询过了，转到支付流程。
            launchPurchase(commodity);
            return 0;
        }
        // 发起一次查询，设置应答函数后等待回调。
        return querySkuDetails(productId, new GPBillingHelper.GPBQueryFinishedListener(){
            @Override
            public void onQueryFailed(int errorCode, int detailsErrorCode, String callerContext) {
                GPPayMgrNew.this.reportError(1, 13015, errorCode, 0, "(INAPP) Unable to query product details " + errorCode + " " + productId, null);
            }
            @Override
            public void onQuerySucceeded(String queryId, List<SkuDetails> skuDetails, Object callerContext) {
                // The first returned detail whose SKU equals the product id becomes
                // currentSkuDetails and starts the launch. These details are not added to the
                // cache. If nothing matches, the result is 13016.
                if ((null != skuDetails) && !skuDetails.isEmpty()) {
                    for (SkuDetails sku : skuDetails) {
                        if (productId.contentEquals(sku.getSku())) {
                            currentSkuDetails = sku;
                            launchPurchase(commodity);
                            return;
                        }
                    }
                }
                GPPayMgrNew.this.reportError(1, 13016, 0, 0, "(INAPP) Unable to query product details 0 " + productId, null);
            }
        });
    }
    /**
     * 处理该商品未结算的订单，或者为其创建新的订单并打开支付流程。
     * @param commodity 需要支付的商品信息。
     */
    private void launchPurchase(Commodity commodity) {
        // Before starting a new order, any unconsumed Google purchase of the same SKU is settled
        // first. This is done because Google refuses a new purchase of an in-app product that is
        // still unconsumed.
        int err;
        { // 检查 GPB 是否可用。
            GPBillingHelper.getInstance();
            err = GPBillingHelper.checkPlayServices(super.activity);
            if (0 != err) {
                reportError(1, 14001, 0, 0, "(INAPP) Google play service is not available!", null);
                return;
            }
            if (!GPBillingHelper.isReady()) {
                reportError(1, 14002, 0, 0, "(INAPP) The payment service is not connected!", null);
                return;
            }
            // Launch requires an idle, connected manager. While it is busy, initialized or not
            // paying, the result is 14003 and the lock is released.
            if (super.busy || super.initialized || !super.paying) {
                reportError(1, 14003, 0, 0, "(INAPP) The payment service is initializing!", null);
                return;
            }
        }
        // currentPayload is cleared so that an order id left from an earlier purchase cannot be
        // matched against this one.
        currentSkuId = commodity.productId;
        currentPayload = null;

        if (TextUtils.isEmpty(currentSkuId)) {
            reportError(1, 14004, 0, 0, "(INAPP) The payment service need a valid skuid!", null);
            return;
        }

        // 判断当前状态，处理过去悬而未决的订单。
        recordReport(true, 0, 0, 0, 0, null, null);
        List<Purchase> unfinished = new ArrayList<Purchase>();
        // Finds unconsumed Google purchases of this exact SKU. A failed query ends with 14005.
        err = queryUnconsumedOrders(commodity.productId, unfinished);
        if (0 != err) {
            reportError(1, 14005, err, 0, "(INAPP) Call failed to query unconsumed orders " + err, null);
            return;
        }
        // With no leftover purchase, a new server order is created and the Google purchase
        // launches from its answer.
        if (unfinished.isEmpty()) {
            recordReport(true, 0, 0, 0, 0, null, null);
            int createErr = createOrder(commodity.productId);
            if (0 != createErr) {
                reportError(1, 14020, createErr, 0, "Call failed to create new order " + createErr, null);
            }
            return;
        }

        // 调用此流程说明 Google 支付出现了【未结算】订单。
        Purchase purchase = unfinished.get(0);
        GPBillingLogger.info("(INAPP) Repairing uncompleted in-flight purchase order, " + purchase.toString());
        GPBPayloadInApp payload = new GPBPayloadInApp(purchase);

        { // 刷新上报的订单信息。
            // Price, gold and currency are cleared so the report for the leftover order does not
            // carry the values set for the new purchase.
            if (payload.version == 0) {
                reporter.orderId = null;
                reporter.developerPayload = payload.developerPayload;
                reporter.googleOrderId = purchase.getOrderId();
                reporter.price = null;
                reporter.gold = null;
                reporter.currency = null;
            } else {
                reporter.orderId = payload.orderId;
                reporter.developerPayload = null;
                reporter.googleOrderId = purchase.getOrderId();
                reporter.price = null;
                reporter.gold = null;
                reporter.currency = null;
            }
            recordReport(true, 0, 0, 0, 0, null, null);
        }
        if (payload.version == 0) {
            // true marks a leftover met on the way to a new purchase. The consume callback uses it
            // to go on and create the order for the current SKU.
            int queryErr = queryServerOrderStatus(purchase, payload, true);
            if (0 != queryErr) {
                reportError(1, 14006, queryErr, 0, "(INAPP) Call failed to query unconsumed orders " + queryErr, null);
            }
            return;
        }
        if (payload.version > 0) {
            // currentSkuId and currentPayload are set to the leftover purchase, so the settlement
            // works on that purchase's SKU and order id.
            currentPayload = payload.orderId;
            currentSkuId = purchase.getSku();
            int consumeErr = consumeOrder(purchase, OrderID.create(purchase.getSku(), null, payload.orderId), 2, true);
            if (0 != consumeErr) {
                reportError(1, 14007, consumeErr, 0, "(INAPP) Failed to call server-side consumer interface " + consumeErr, null);
            }
            return;
        }
        // At this point err still holds the result of the unconsumed-order query, which was 0.
        reportError(1, 14008, err, 0, "(INAPP) Unknown payload version " + payload.version, payload.developerPayload);
    }

    /**
     * 根据输入的 SKU 信息向 Google 服务提交商品详情查询。
     * @param productId 商品 SKU 编号。
     * @param queryListener 查询结果的回调。
     * @return 如果参数无效返回 -1 ，否则返回查询接口的结果。
     */
    private int querySkuDetails(String productId, GPBillingHelper.GPBQueryFinishedListener queryListener) {
        // Wraps a single id in a list and sends it as an in-app SKU query. It returns -1 for an
        // empty id.
        if (TextUtils.isEmpty(productId)) {
            return -1;
        }
        List<String> products = new ArrayList<String>();
        products.add(productId);
        return GPBillingHelper.
            getInstance().
            queryInAppSkuDetails(products, super.activity, queryListener);
    }

    /**
     * 尝试获取支付控制锁，该锁定同时会为 GPBillingHelper 指定对应的 Purchase 消费监听器。
     * @param inApp 如果为 true ，那么为内购支付的控制锁，否则为 VIP 订阅支付控制锁。
     * @return 如果锁申请成功，那么返回 true ，否则返回 false 。
     */
    private boolean acquireOperationLock(boolean inApp) {
        // compareAndSet lets only one operation start until the lock is released. The listener
        // switch happens inside the same synchronized block, so it cannot interleave with another
        // acquire.
        synchronized(this) {
            if (!this.operationLock.compareAndSet(false, true)) {
                return false;
            }
            if (inApp) {
                GPBillingHelper.
                    getInstance().
                    setListeners(this,
                      this.setupListener,
                      this.inAppPurchaseListener);
            } else {
                GPBillingHelper.
                    getInstance().
                    setListeners(this,
                      this.setupListener,
                      this.subsPurchaseListener);
            }
            return true;
        }
    }
    /**
     * 释放锁定。
     */
    private void releaseOperationLock() {
        synchronized(this) {
            // Any caller can clear the lock because no owner is recorded. notifyResult and
            // reportError both call this method.
            this.operationLock.set(false);
        }
    }
    /**
     * 通知支付交易的完成，并上报本次结果、释放支付锁。
     * @param success 指示本项支付的结果是否成功。
     * @param currentProductId 商品 ID，为 null 时使用当前的商品 ID。
     * @param orderId 服务端返回的可选订单信息。
     * @param stateCode 支付类型标识。
     * @param errorCode 上报的错误码，40001 表示没有需要修复的订单。
     * @param desc 上报的描述。
     * @param gpbDesc 上报的详细信息。
     */
    final void notifyResult(boolean success,
                                      String currentProductId,
                                      Object orderId,
                                      int stateCode,
                                      long errorCode,
                                      long seconds,
                                      long statisticsCode,
                                      String desc,
                                      String gpbDesc) {
        // Falls back to the SKU of the current purchase when no product id is given.
        final String productId = (null == currentProductId) ? currentSkuId : currentProductId;

        attachSessionInfo((IabResult) null);

        // 隐藏加载框架。
        showLoading(false, "");

        // isProcessing 状态下或者没有需要修复的订单时不通知 UI。
        if (!super.isProcessing && (errorCode != 40001)) {
            final PayTransBean trans = new PayTransBean();
            {
                if (super.isCompleted) {
                    // goldCount 1 marks the result as coming from a repair.
                    trans.goldCount = 1;
                }
                // Order code and bonus gold are filled only when orderId is a
                // QueryOrderOptionalResult. An Integer, as notifyConsumeResult and
                // consumeSubscription pass, leaves those fields unset.
                if ((null != orderId) && (orderId instanceof CMPayServerAPI_NEW.QueryOrderOptionalResult)) {
                    CMPayServerAPI_NEW.QueryOrderOptionalResult res = (CMPayServerAPI_NEW.QueryOrderOptionalResult)orderId;
                    if (null != res) {
                        trans.orderId     = res.orderCode;
                        trans.bonusGold   = res.orderGold;
                    }
                }
            }
            final int payType = stateCode;
            // The UI callback always runs on the handler's thread when called from another thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                super.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GPPayMgrNew.this.uiCallback.onPurchaseResult(success, null, payType, productId, trans);
                    }
                });
            } else {
                super.uiCallback.onPurchaseResult(success, null, payType, productId, trans);
            }
        }
        // Repair mode ends before the report and the lock release, so the next operation starts in
        // normal mode.
        super.isCompleted = false;
        recordReport(success, errorCode, seconds, statisticsCode, 0, desc, gpbDesc);
        releaseOperationLock();
    }
    /**
     * 此函数为统一的数据上报流程，isProcessing 状态下仅在 retryCount 大于 0 时上报。
     * @param success 如果目标事件成功，那么为 true ，否则为 false 。
     * @param errorCode 错误号。
     * @param errorCause 错误原因的文字描述。
     * @param errorDetail 详细的错误原因描述。
     */
    private void recordReport(boolean success,
                                 long errorCode,
                                 long seconds,
                                 long statisticsCode,
                                 long extCost,
                                 String errorCause,
                                 String errorDetail) {
        do {
            // For example, with isProcessing true and retryCount 0 the report is dropped, while
            // retryCount 1 lets it through. The extCost value is never forwarded; 0 is always
            // passed in its place.
            if (super.isProcessing && (super.retryCount <= 0)) {
                break;
            }
            this.reporter.report(success, errorCode, seconds, statisticsCode, 0, errorCause, errorDetail);
        } while(false);
    }
    /**
     * 为结果附加当前的订单与会话信息。
     * @param iabResult 需要附加信息的结果，可以为 null 。
     * @return 传入的结果对象。
     */
    private IabResult attachSessionInfo(IabResult iabResult) {
        // 附加 SESSION 信息。
        if (null != iabResult) {
            // Stamps the result with the current server order id and, when a reporter exists, with
            // its session, payment, step and action ids. A null result is returned unchanged.
            iabResult.orderId = currentPayload;
            if (null != this.reporter) {
                iabResult.sessionInfo = "--mSessionID: " + reporter.sessionId + " mCPayID: " + reporter.cPayId + " mStepIndex: " + reporter.stepIndex + " mActionIndex: " + reporter.actionIndex;
            }
        }
        return iabResult;
    }
    /**
     * 此函数将完成 Google Purchase 流程中错误的上报流程。
     * @param type 支付类型。
     * @param errorCode 如果处理过程中出现的错误码。
     * @param timeConsume 写入 PayTransBean 的错误信息。
     * @param detailsCode 写入 PayTransBean 的详细错误信息。
     * @param errorCause 【框架】上报的具体错误信息。
     * @param errorDetail 错误原因的具体描述。
     */
    final void reportError(int type,
                           long errorCode,
                           long timeConsume,
                           long detailsCode,
                           String errorCause,
                           final String errorDetail) {
        // In release builds the cause and detail are only logged. In debug builds a toast shows
        // the cause, unless the cause is empty or the manager is processing in the background.
        final String finalCause = errorCause;
        do {
            if (!CommonConflict.isDebug
                || (null == finalCause)
                || (finalCause.length() <= 0)) {
                if (!CommonConflict.isDebug) {
                    GPBillingLogger.error(finalCause + "\n" + errorDetail);
                }
                break;
            }
            if (super.isProcessing) {
                break;
            }

            // 当前界面需要显示，可以抛到主线程执行本条异常的显示任务。
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // On the main thread the toast is shown directly. Off it, the toast is posted
                // through the handler, and it is skipped when there is no handler.
                ToastUtils.show(super.activity,
                                finalCause,
                                0);
            } else {
                if (null != super.handler) {
                    super.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(GPPayMgrNew.this.activity,
                                            finalCause,
                                            0);
                        }
                    });
                }
            }
        } while(false);
        final int payType = type;
        // The UI always receives code -10000. The real codes travel in PayTransBean, with
        // timeConsume carried as timestamp and detailsCode as amount, as the result screens read them.
        final IabResult iabResult = attachSessionInfo(new IabResult(-10000, "iabResult = null"));
        showLoading(false, "");
        // A failed repair shows the repair-failure toast and ends repair mode, without a purchase
        // callback. Otherwise the UI gets a failure result unless the manager is processing in the
        // background.
        if ( super.isCompleted ) {
            MainThreadHandler.post( new Runnable() {
                @Override
                public void run() {
                    ToastUtils.
                        showResource( GPPayMgrNew.this.activity,
                                R.string.repaire_failer, 0 );
                }
            } );
            super.isCompleted = false;
        } else if (!super.isProcessing) {
            final PayTransBean trans = new PayTransBean();
            {
                trans.timestamp = timeConsume;
                trans.amount = detailsCode;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                super.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GPPayMgrNew.this.uiCallback.onPurchaseResult(false, iabResult, payType, GPPayMgrNew.this.currentSkuId, trans);
                    }
                });
            } else {
                super.uiCallback.onPurchaseResult(false, iabResult, payType, currentSkuId, trans);
            }
        }
        // The error is recorded with timeConsume as the seconds value and detailsCode as the
        // statistics code. Then the lock is freed so a new operation can start.
        recordReport(false, errorCode, timeConsume, detailsCode, 0, finalCause, errorDetail);
        releaseOperationLock();
    }

    /**
     * 查询内购商品列表的接口。
     * @param commodities 要查询的商品列表。
     * @param listener 查询完成时的通知接口。
     */
    @Override
    public final void queryInventory(final List<Commodity> commodities, final IabHelper.QueryInventoryFinishedListener listener) {
        // A null list returns without calling the listener. Every other failure calls the listener
        // with result code 6 and a null inventory.
        if (null == commodities) {
            return;
        }
        GPBillingHelper.getInstance();
        if (GPBillingHelper.isUnavailable()) {
            listener.onQueryInventoryFinished(new IabResult(6, "Google service is not available, failed to refresh item list information A."), null);
            return;
        }
        if (0 != GPBillingHelper.checkPlayServices(super.activity)) {
            listener.onQueryInventoryFinished(new IabResult(6, "Google service is not available, failed to refresh item list information B."), null);
            return;
        }
        // Refused while the manager is busy, initialized or not paying, because another operation
        // is using the client.
        if (super.busy || super.initialized || !super.paying) {
            listener.onQueryInventoryFinished(new IabResult(6, "Google service is already in use, failed to refresh item list information."), null);
            return;
        }
        if ((null == commodities) || (commodities.size() <= 0)) {
            listener.onQueryInventoryFinished(new IabResult(6, "The list of products that Google responds to is empty."), null);
            return;
        }

        // Initialize 如果未完成，那么延后操作。
        if (!GPBillingHelper.isReady() || !super.paying) {
            if (!GPBillingHelper.isConnecting()) {
                int err = connectBilling(true, new GPBillingHelper.GPBClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        listener.onQueryInventoryFinished(new IabResult(6, "(REFRESH) Google payment service connection losted"), null);
                    }
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        // A missing setup result counts as code -888, so it fails the zero check.
                        int code = (null == result) ? -888 : result.getResponseCode();
                        if (0 != code) {
                            listener.onQueryInventoryFinished(new IabResult(6, "(REFRESH) Unable to connect Google payment service A " + code), null);
                            return;
                        }
                        queryInventory2(commodities, listener);
                    }
                });
                if (0 != err) {
                    listener.onQueryInventoryFinished(new IabResult(6, "(REFRESH) Unable to connect Google payment service C " + err), null);
                }
            } else {
                this.pendingCommodities = commodities;
                this.pendingInventoryListener = listener;
            }
            return;
        }

        queryInventory2(commodities, listener);
    }
    private void queryInventory2(final List<Commodity> commodities, final IabHelper.QueryInventoryFinishedListener listener) {
        // Only non-empty product ids are sent. For example, commodities with ids "a", "" and "b"
        // produce the query ["a", "b"].
        List<String> productIds = new ArrayList<String>();
        {
            for (Commodity commodity : commodities) {
                if ((null != commodities) && !TextUtils.isEmpty(commodity.productId)) {
                    productIds.add(commodity.productId);
                }
            }
        }
        int err = GPBillingHelper.getInstance().queryInAppSkuDetails(productIds, super.activity, new GPBillingHelper.GPBQueryFinishedListener() {
            @Override
            public void onQueryFailed(int errorCode, int detailsCode, String callerContext) {
                listener.onQueryInventoryFinished(new IabResult(6, "Failed to get Google product list response " + errorCode + "," + detailsCode), null);
            }
            @Override
            public void onQuerySucceeded(String queryId, List<SkuDetails> details, Object callerContext) {
                final   IabResult   fIabResult  = new IabResult(0, "Inventory refresh successful 0");
                final   Inventory   fInventory  = new Inventory();
                {
                    // Each successful query replaces the whole cache, so SKUs missing from this
                    // answer drop out of getSkuDetails.
                    GPPayMgrNew.this.skuDetailsMap
                           = new HashMap<String, SkuDetails>();
                    for (SkuDetails skuDetails : details) {
                        fInventory.addSkuDetails(new com.torrovex.money.util.SkuDetails(queryId, skuDetails));
                        GPPayMgrNew.this.skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }
                }
                // new Handler() binds to the looper of the thread this callback runs on. The
                // listener is therefore called on that thread, after this callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(fIabResult, fInventory);
                    }
                });
            }
        });
        // This only covers a query that could not be sent. Query failures arrive through
        // onQueryFailed.
        if (0 != err) {
            listener.onQueryInventoryFinished(new IabResult(6, "Call failed to get Google commodity list interface failure " + err), null);
        }
    }

    /**
     * 设置初始化状态，可在初始化完成时改为 false 。
     * @param initializing 如果正在初始化为 true ，否则为 false 。
     */
    private void setInitializing(boolean initializing) {
        // busy is the flag the purchase, repair and inventory paths check before they proceed.
        // Refreshing loading keeps the spinner in step with it.
        super.busy = initializing;
        this.refreshLoading();
    }

    /**
     * 为当前执行的流程创建一个新的订单，根据逻辑模式选择新旧两种创建流程。
     * @param skuProductId 商品 SKU 编号。
     */
    final int createOrder(final String skuProductId) {
        // Remote config mode 1 uses the new order flow, with the base class's orderId and
        // commodityId passed through. Any other mode uses the legacy flow.
        if (!loadNewLogicMode()) {
            return createLegacyOrder(skuProductId);
        }
        return createNewOrder(skuProductId, super.orderId, super.commodityId);
    }

    /**
     * 创建包含有附加信息的订单。
     * @param skuProductId 商品编号。
     * @return 如果发生错误那么返回负值，否则返回 0 。
     */
    private int createNewOrder(final String skuProductId, String tracked, String untrack) {
        // The server is asked for an order using this fixed payload string. Its answer supplies
        // the payload handed to Google and the order code kept in currentPayload.
        String newlyCreatedOrderPayload =
                    "{\"v\":\"1\"}";
        reporter.setStep(5);
        if (currentSkuDetails == null) {
            currentSkuDetails = getSkuDetails(skuProductId);
        }
        // Price details fall back to the commodity when no SKU is cached. currentCommodity must
        // already be set by onCommodityLoaded, because its gold is read in both branches.
        if (null != currentSkuDetails) {
            reporter.price = "" + currentSkuDetails.getPriceAmountMicros();
            reporter.gold = currentCommodity.gold;
            reporter.currency = currentSkuDetails.getPriceCurrencyCode();
        } else {
            reporter.price = currentCommodity.money;
            reporter.gold = currentCommodity.gold;
            reporter.currency = currentCommodity.moneyDesc;
        }
        // The empty-id check comes after the price fields are set, so those fields are already
        // updated when -1 is returned.
        if ((null == skuProductId) || skuProductId.isEmpty()) {
            return -1;
        }
        // 设置应答函数。
        CMPayServerAPI_NEW.CMPaymentAPIResponseListener listener =
        new CMPayServerAPI_NEW.CMPaymentAPIResponseListener() {
        @Override
        public final void onResult6(int state, Object result) {
            do {
                CMPayServerAPI_NEW.CMPaymentBaseResult bsRes    = null              ;
                CMPayServerAPI_NEW.CMPaymentCreateOrderResult   ctrRes  = null      ;
                String                                  strResponse     = null      ;
                // If result is not a base result, or its parsed result has the wrong type, the
                // caught exception leaves the value null and the answer is reported as 15002. A
                // null result fails the same way.
                try {
                    bsRes       = (CMPayServerAPI_NEW.CMPaymentBaseResult) result;
                    ctrRes      = (CMPayServerAPI_NEW.CMPaymentCreateOrderResult) bsRes.parsedResult;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                try {
                    if (null != result) {
                        // The raw answer is kept as text for error reports: a String is used as it
                        // is, and anything else through toString.
                        if (result.getClass().isAssignableFrom(String.class)) {
                            strResponse     = (String)result;
                        } else {
                            strResponse     = result.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // serverCode is 0 when no base result could be read. The error codes below are
                // reported together with it.
                int serverCode         = (null == bsRes) ? 0 : bsRes.status;

                // Only state 1 continues. Any other state is reported as 15001 with the state and
                // the server status.
                if (1 != state) {
                    GPPayMgrNew.this.reportError(1, 15001, state, serverCode, "(INAPP) Creating an order responds to the wrong state " + state, strResponse);
                    break;
                }

                // 对于 Create Order 服务来说，我们通过分析服务响应来获得有效的订单信息。
                if ((null == ctrRes) || (null == bsRes)) {
                    GPPayMgrNew.this.reportError(1, 15002, serverCode, 0, "(INAPP) Create order to respond to wrong data A." , strResponse);
                    break;
                }
                // 1. 验证订单应有的格式。
                if (    TextUtils.isEmpty( ctrRes.code )
                        || TextUtils.isEmpty( ctrRes.payload )
                        || (null == ctrRes.payloadJson) ) {
                    GPPayMgrNew.this.reportError(1, 15003, serverCode, 0, "(INAPP) Create order to respond to wrong data B.", strResponse);
                    break;
                }
                // 2. 保存订单信息。
                GPPayMgrNew.this.reporter.productId = skuProductId;
                GPPayMgrNew.this.reporter.orderId = ctrRes.code;
                GPPayMgrNew.this.reporter.developerPayload = null;
                GPPayMgrNew.this.currentSkuId = skuProductId;
                // currentSkuId and currentPayload now hold the new order. The purchase callback
                // checks Google's SKU against currentSkuId and settles with currentPayload.
                GPPayMgrNew.this.currentPayload = ctrRes.code;
                GPPayMgrNew.this.recordReport(true, 0, serverCode, 0, 0, null, null);
                GPPayMgrNew.this.startLoading( BloodEyeApplication.getInstance().getString( R.string.recharge_order ) );
                // 3. 拉起 Google 支付流程。
                GPPayMgrNew.this.reporter.setStep(6);
                String payload = ctrRes.payload;
                // The server's payload is passed to Google as it came. A launch failure is
                // reported as 15004 with both codes.
                int err = GPBillingHelper.
                        getInstance().
                        launchPurchase(GPPayMgrNew.this.activity,
                                skuProductId,
                                payload,
                                GPPayMgrNew.this.currentSkuDetails);
                if (0 != err) {
                    GPPayMgrNew.this.reportError(1, 15004, err, serverCode, "(INAPP) Unable to start Google payment service for internal purchase " + err, strResponse);
                    break;
                }
                GPPayMgrNew.this.startLoading( BloodEyeApplication.getInstance().getString( R.string.recharge_pay ) );
            } while(false);
        }
        };

        // Returns -10 when the request could not be sent. Otherwise the flow continues in the
        // listener above.
        int err = CMPayServerAPI_NEW.
                createOrder(skuProductId,
                        newlyCreatedOrderPayload,
                        tracked,
                        untrack,
                        listener,
                        super.payload);
        if (0 != err) {
            return -10;
        }
        return 0;
    }

    /**
     * 旧版的创建订单流程。
     * @param skuProductId 商品 SKU 编号。
     */
    private int createLegacyOrder(final String skuProductId) {
        // Same price reporting and precondition as createNewOrder.
        reporter.setStep(5);
        if (currentSkuDetails == null) {
            currentSkuDetails = getSkuDetails(skuProductId);
        }
        if (null != currentSkuDetails) {
            reporter.price = "" + currentSkuDetails.getPriceAmountMicros();
            reporter.gold = currentCommodity.gold;
            reporter.currency = currentSkuDetails.getPriceCurrencyCode();
        } else {
            reporter.price = currentCommodity.money;
            reporter.gold = currentCommodity.gold;
            reporter.currency = currentCommodity.moneyDesc;
        }
        if ((null == skuProductId) || skuProductId.isEmpty()) {
            return -1;
        }
        // 设置应答函数。
        CMPayServerAPI_NEW.CMPaymentAPIResponseListener listener =
        new CMPayServerAPI_NEW.CMPaymentAPIResponseListener() {
        @Override
        public final void onResult6(int state, Object result) {
            do {
                CMPayServerAPI_NEW.CMPaymentBaseResult                      bsRes   = null ;
                CMPayServerAPI_OLD.CMPaymentCreateOrderResult   ctrRes  = null      ;
                String             strResponse     = null                      ;
                try {
                    bsRes       = (CMPayServerAPI_NEW.CMPaymentBaseResult) result;
                    ctrRes      = (CMPayServerAPI_OLD.CMPaymentCreateOrderResult) bsRes.parsedResult;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                try {
                    if (null != result) {
                        if (result.getClass().isAssignableFrom(String.class)) {
                            strResponse     = (String)result;
                        } else {
                            strResponse     = result.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int serverCode         = (null == bsRes) ? 0 : bsRes.status;

                if (1 != state) {
                    GPPayMgrNew.this.reportError(1, 16001, state, serverCode, "(INAPP_OLD) Creating an order responds to the wrong state " + state, strResponse);
                    break;
                }
                // 对于 Create Order 服务来说，我们通过分析服务响应来获得有效的订单信息。
                if ((null == ctrRes) || (null == bsRes)) {
                    GPPayMgrNew.this.reportError(1, 16002, serverCode, 0, "(INAPP_OLD) Create order to respond to wrong data." , strResponse);
                    break;
                }
                // 1. 保存订单信息。
                GPPayMgrNew.this.reporter.productId = ctrRes.productId;
                GPPayMgrNew.this.reporter.orderId = ctrRes.orderId;
                GPPayMgrNew.this.reporter.developerPayload = ctrRes.payload;
                GPPayMgrNew.this.currentSkuId = ctrRes.productId;
                GPPayMgrNew.this.currentPayload = ctrRes.orderId;
                GPPayMgrNew.this.recordReport(true, 0, 0, 0, 0, null, null);
                // 2. 拉起 Google 支付流程。
                GPPayMgrNew.this.reporter.setStep(6);
                String payload = ctrRes.payload;
                // A launch failure is reported as 16003 and ends the listener.
                int err = GPBillingHelper.
                        getInstance().
                        launchPurchase(GPPayMgrNew.this.activity,
                                ctrRes.productId,
                                payload,
                                GPPayMgrNew.this.currentSkuDetails);
                if (0 != err) {
                    GPPayMgrNew.this.reportError(1, 16003, err, serverCode, "(INAPP_OLD) Unable to start Google payment service for internal purchase " + err, strResponse);
                }
            } while (false);
        }
        };

        // Only the SKU and the base payload are sent for a legacy order.
        int err = CMPayServerAPI_OLD.
                createOrder(skuProductId,
                    listener,
                    super.payload);
        if (0 != err) {
            return -10;
        }
        return 0;
    }

    /**
     * 检查目标商品信息中的未闭环订单列表，以便进入下一步的处理操作。
     * @param skuId 商品唯一编号。
     * @param unfinished 未结算的购买列表。
     * @return 如果错误那么返回负值，否则返回 0 。
     */
    private int queryUnconsumedOrders(String skuId, List<Purchase> unfinished) {
        // Collects the in-app purchases Google still holds for exactly this SKU. For example,
        // purchases for A, B and A with skuId A add two entries. It returns -1 for an empty id and
        // -2 when the query fails.
        reporter.setStep(4);
        if ((null == skuId) || skuId.isEmpty()) {
            return -1;
        }
        {
            GPBillingHelper helper = GPBillingHelper.getInstance();
            List<Purchase> originList = new ArrayList<Purchase>();
            if (0 != helper.queryInAppPurchases(originList)) {
                return -2;
            }
            // 提取与该商品相关的订单。
            for (Purchase purchase : originList) {
                if ((null == purchase) || !skuId.contentEquals(purchase.getSku())) {
                    continue;
                }
                unfinished.add(purchase);
            }
        }
        return 0;
    }
    /**
     * 在看到未结算订单的时候，向服务端查询该订单的状态，并根据状态进行结算或者消耗。
     * @param voucher 当前需要发起消耗流程的 Purchase 对象。
     * @param voucherPayload voucher 的 Payload 信息。
     * @return 如果正常启动查询那么返回 0 ，否则返回负值。
     */
    private int queryServerOrderStatus(final Purchase voucher, GPBPayloadInApp voucherPayload, final boolean isNewOrder) {
        // Used for version 0 leftovers. The server looks the order up by SKU, Google order id and
        // the developer payload, and its status decides the next step.
        reporter.setStep(100);
        if (null == voucher) {
            return -1;
        }
        // 1. 查询服务端当前订单的最新状态。
        final GPPayMgrNew master     = this          ;
        final String productId      = voucher.getSku();
        final String googleOrderId  = voucher.getOrderId();
        // For version 0 payloads the developer payload doubles as the server's order id in the
        // query and in OrderID.
        final String cmOrderId      = voucherPayload.developerPayload;
        CMPayServerAPI_NEW.CMPaymentAPIResponseListener listener =
        new CMPayServerAPI_NEW.CMPaymentAPIResponseListener() {
        @Override
        public final void onResult6(int state, Object result) {
            do {
                CMPayServerAPI_NEW.CMPaymentBaseResult  bsRes                                                = null              ;
                CMPayServerAPI_OLD.CMPaymentQueryOrderDetailsResult ctrRes  = null              ;
                String              strResponse                                              = null              ;
                try {
                    bsRes       = (CMPayServerAPI_NEW.CMPaymentBaseResult) result;
                    ctrRes      = (CMPayServerAPI_OLD.CMPaymentQueryOrderDetailsResult) bsRes.parsedResult;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                try {
                    if (null != result) {
                        if (result.getClass().isAssignableFrom(String.class)) {
                            strResponse     = (String)result;
                        } else {
                            strResponse     = result.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int serverCode         = (null == bsRes) ? 0 : bsRes.status;

                if (1 != state) {
                    master.reportError(1, 17001, state, serverCode, "(INAPP_OLD) The wrong status was returned when the service was querying an incomplete order " + serverCode + "(" + isNewOrder + ")", strResponse);
                    break;
                }
                if ((null == ctrRes) || (null == bsRes)) {
                    master.reportError(1, 17002, serverCode, 0, "(INAPP_OLD) Error of data format returned from service inquiry of incomplete order. (" + isNewOrder + ")" , strResponse);
                    break;
                }
                // The reporter takes the server's order id before it is validated, so even the
                // 17003 report shows what the server answered.
                master.reporter.orderId = ctrRes.orderId;
                if (TextUtils.isEmpty(ctrRes.orderId)) {
                    master.reportError(1, 17003, serverCode, 0, "(INAPP_OLD) The server responded to an invalid order ID (" + isNewOrder + ")" , strResponse);
                    break;
                }
                // Status 2 goes to legacy server settlement and status 0 goes straight to a Google
                // consume. Any other status ends as 17006, with the status as the details code.
                if (2 == ctrRes.status) {
                    master.recordReport(true, 0, serverCode, 0, 0, null, null);
                    OrderID id = OrderID.create(productId, cmOrderId, ctrRes.orderId);
                    int err = master.consumeOrderOld(voucher, id, 2, isNewOrder);
                    if (0 != err) {
                        master.reportError(1, 17004, err, serverCode, "(INAPP_OLD) Call service complete order failure " + err + " (" + isNewOrder + ")", strResponse);
                    }
                } else if (0 == ctrRes.status) {
                    master.recordReport(true, 0, serverCode, 0, 0, null, null);
                    int err = master.consumeWithGoogle(voucher, null, null, isNewOrder);
                    if (0 != err) {
                        master.reportError(1, 17005, err, serverCode, "(INAPP_OLD) Call Google payment to complete order failure " + err + " (" + isNewOrder + ")", strResponse);
                    }
                } else {
                    master.reportError(1, 17006, serverCode, ctrRes.status, "(INAPP_OLD) Failure to query order status from server side " + ctrRes.status + " (" + isNewOrder + ")", strResponse);
                }
            } while(false);
        }
        };
        // 2. 查询服务器侧最新订单状态信息。
        int err = CMPayServerAPI_OLD.queryOrderDetails(productId, googleOrderId, cmOrderId, listener);
        if (0 != err) {
            return -10;
        }
        return 0;
    }

    /**
     * 通知服务器对购买凭证进行结算，服务器侧结算成功之后会调用
     * {@link #consumeWithGoogle(Purchase, CMPayServerAPI_OLD.CMPaymentConsumeOrderResult, CMPayServerAPI_NEW.CMPaymentConsumeOrderResult, boolean)}
     * 消耗 Google 侧的商品。
     * @param voucher 当前的购买凭证。
     * @param newOrder 本次支付需要维护的订单 ID。
     * @param step 剩余的重试次数。
     * @param isNewOrder 是否为新订单。
     * @return 如果数据正常那么返回 0 ，如果数据错误那么返回负值。
     */
    private int consumeOrder(final Purchase voucher, final OrderID newOrder, final int step, final boolean isNewOrder) {
        // The step number tells repair settlement (98) apart from a normal purchase (7). Null
        // voucher or order returns -1 or -2 before any request is sent.
        if (super.isCompleted) {
            reporter.setStep(98);
        } else {
            reporter.setStep(7);
        }
        if (null == voucher) {
            return -1;
        }
        if (null == newOrder) {
            return -2;
        }
        final String productId  = voucher.getSku();
        // The purchase's original JSON and signature are what the server settles against.
        final String qvtURL     = voucher.getOriginalJson();
        final String signature  = voucher.getSignature();
        final String orderId    = newOrder.orderId;

        CMPayServerAPI_NEW.CMPaymentAPIResponseListener listener =
        new CMPayServerAPI_NEW.CMPaymentAPIResponseListener(){
        @Override
        public final void onResult6(int errorCode, Object result) {
            do {
                CMPayServerAPI_NEW.CMPaymentBaseResult bsRes                                            = null      ;
                CMPayServerAPI_NEW.CMPaymentConsumeOrderResult ctrRes                                   = null      ;
                String                          strResponse             = null      ;
                try {
                    bsRes       = (CMPayServerAPI_NEW.CMPaymentBaseResult) result;
                    ctrRes      = (CMPayServerAPI_NEW.CMPaymentConsumeOrderResult) bsRes.parsedResult;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                try {
                    if (null != result) {
                        if (result.getClass().isAssignableFrom(String.class)) {
                            strResponse     = (String)result;
                        } else {
                            strResponse     = result.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int serverCode         = (null == bsRes) ? 0 : bsRes.status;

                // 补全服务端没有返回的订单信息。
                if (null != ctrRes) {
                    // Missing order code or commodity id in the answer are filled from this
                    // request, so later steps always have both.
                    if (TextUtils.isEmpty(ctrRes.code)) {
                        ctrRes.code = orderId;
                    }
                    if (TextUtils.isEmpty(ctrRes.comId)) {
                        ctrRes.comId = productId;
                    }
                }
                // Answer 1 means settled. The purchase is reported, the UI gets the data callback,
                // and the purchase is consumed with Google using the new-style result.
                if (1 == errorCode) {
                    if ((null == bsRes) || (null == ctrRes)) {
                        reportError(1,  18001, serverCode, 0, "(INAPP) Server side settlement response data error. (" + isNewOrder + ")" , strResponse);
                        break;
                    }
                    recordReport(true, 0, serverCode, 0, 0, null, null);
                    BloodEyeApplication.getInstance().getApplicationContext();
                    UaHelper.getInstance();
                    UaHelper.reportPage("recharge_success_page");
                    postPurchaseResult(productId, isNewOrder);
                    int err = consumeWithGoogle(voucher, null, ctrRes, isNewOrder);
                    if (0 != err) {
                        reportError(1, 18002, err, serverCode, "(INAPP) Call Google consuming order error. (" + isNewOrder + ")" , strResponse);
                    }
                    break;
                }
                // Even without success, a forced consume is logged with the purchase's identifiers
                // and then consumed with Google like a success.
                if ((null != ctrRes) && ctrRes.forceConsume) {
                    GPBPayloadInApp voucherPayload = new GPBPayloadInApp(voucher);
                    GPBillingReporter.logForceConsume(serverCode,
                                        productId,
                                        voucher.getPurchaseTime(),
                                        voucher.getOrderId(),
                                        voucher.getPurchaseToken(),
                                        voucherPayload.toString(),
                                        orderId,
                                        null);
                    recordReport(true,
                                 0,
                                 serverCode,
                                 0,
                                 0,
                                 "force_consume_new",
                                 strResponse);
                    postPurchaseResult(productId, isNewOrder);
                    int err = consumeWithGoogle(voucher, null, ctrRes, isNewOrder);
                    if (0 != err) {
                        reportError(1, 18003, err, serverCode, "(INAPP) Call Google consuming order error " + errorCode + ", " + isNewOrder, strResponse);
                    }
                    break;
                }
                // For example, with step 2 a failure retries with 1, then with 0, and the next
                // failure ends as 18006. That is at most three requests.
                if (step > 0) {
                    recordReport(false, 18004, serverCode, 0, 0, "(INAPP) Retry the settlement from server side " + step + ", " + errorCode, strResponse);
                    int err = consumeOrder(voucher, newOrder, step - 1, isNewOrder);
                    if (0 != err) {
                        reportError(1, 18005, err, serverCode, "(INAPP) Repeated attempts to settle accounts are still incomplete " + errorCode + ", " + isNewOrder, strResponse);
                    }
                    break;
                }
                reportError(1, 18006, serverCode, 0, "Failure to consume orders from server side " + errorCode + ", " + isNewOrder, strResponse);
            } while ( false );
        }
        };
        // Loading text changes to the request message while the server settles.
        startLoading( BloodEyeApplication.getInstance().getString( R.string.recharge_request ) );
        // The settlement request also carries the base class's payload field.
        int err = CMPayServerAPI_NEW.consumeOrder(qvtURL,
                                          signature,
                                          listener,
                                          payload);
        if (0 != err) {
            return -10;
        }
        return 0;
    }


    @Override
    public final void onRetry(final String productId) {
        // An empty product id only shows a toast and returns before the lock is taken.
        if (TextUtils.isEmpty(productId)) {
            if ((null != activity) && (null != handler)) {
                if (Looper.getMainLooper() != Looper.getMainLooper()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(GPPayMgrNew.this.activity,
                                            "Invalid subscription data is provided.",
                                            0);
                        }
                    });
                } else {
                    ToastUtils.show(super.activity,
                                    "Invalid subscription data is provided.",
                                    0);
                }
            }
            return;
        }

        // false binds the subscription listener, so Google subscription results reach
        // subsPurchaseListener.
        if (!acquireOperationLock(false)) {
            return;
        }
        if (!isNetworkAvailable()) {
            releaseOperationLock();
            return;
        }
        showLoading(true, BloodEyeApplication.getInstance().getString( R.string.recharge_start ));
        // Cleared so the subscription flow reports and notifies the UI normally.
        super.isProcessing = false;
        reporter.setCommodity(productId, null, null, null);
        reporter.setStep(2);
        GPBillingHelper.getInstance();
        int err = GPBillingHelper.checkPlayServices(super.activity);
        if (0 != err) {
            reportError(2, 22001, err, 0, "(SUBS) The Google play service is not available!", null);
            return;
        }
        // Connects with the subscription listener when not ready, then queries the subscription
        // details from the setup callback.
        if (!GPBillingHelper.isReady() || !super.paying) {
            err = connectBilling(false, new GPBillingHelper.GPBClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    GPPayMgrNew.this.reportError(1, 22004, 0, 0, "(SUBS) Unable to connect Google payment service B 0", null);
                }
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    // A missing result counts as -888.
                    int code = (null == result) ? -888 : result.getResponseCode();
                    if (0 != code) {
                        GPPayMgrNew.this.reportError(1, 22002, code, 0, "(SUBS) Unable to connect Google payment service A " + code, null);
                        return;
                    }
                    int err = GPPayMgrNew.this.querySubscriptionDetails(productId);
                    if (0 != err) {
                        GPPayMgrNew.this.reportError(2, 22003, err, 0, "(SUBS) The call to query the list of subscribed items failed A " + err, null);
                    }
                }
            });
            if (0 != err) {
                reportError(2, 22005, err, 0, "(SUBS) Unable to connect Google payment service C " + err, null);
            }
            return;
        }

        err = querySubscriptionDetails(productId);
        if (0 != err) {
            reportError(2, 22006, err, 0, "(SUBS) The call to query the list of subscribed items failed B " + err, null);
        }
    }
    /**
     * 向 Google 查询订阅商品的 SkuDetails 信息，查询成功之后启动订阅流程。
     * @param productId 订阅商品 ID。
     * @return 如果发生错误那么返回负值，否则返回 0 。
     */
    public final int querySubscriptionDetails(final String productId) {
        // Returns -1 for an empty id, -2 when the manager is busy, initialized or not paying, -3
        // without subscription support, and -10 when the query could not be sent.
        if (TextUtils.isEmpty(productId)) {
            return -1;
        }

        if (super.busy || super.initialized || !super.paying) {
            return -2;
        }

        GPBillingHelper.getInstance();
        if (!GPBillingHelper.isSubsSupported()) {
            return -3;
        }
        // 发起查询函数处理。
        List<String>    productIDs;
        {
            productIDs = new ArrayList<String>();
            productIDs.add(productId);
        }
        int err = GPBillingHelper.getInstance().querySubsSkuDetails(productIDs, GPPayMgrNew.this, new GPBillingHelper.GPBQueryFinishedListener() {
            @Override
            public void onQueryFailed(int errorCode, int detailsCode, String callerContext) {
                GPPayMgrNew.this.reportError(2, 23010, errorCode, detailsCode, "(SUBS) Failed to query subscription details from Google " + errorCode + "," + detailsCode, callerContext);
            }
            @Override
            public void onQuerySucceeded(String queryId, List<SkuDetails> details, Object callerContext) {
                do {
                    // 调用方不一致时忽略本次回调。
                    if ((null == callerContext)
                         || !callerContext.equals(GPPayMgrNew.this)) {
                        break;
                    }
                    if ((null == details) || details.isEmpty()) {
                        GPPayMgrNew.this.reportError(2, 23002, 0, 0, "(SUBS) Unable to query the corresponding subscription details from Google service 0" , null);
                        break;
                    }
                    // Only the first returned detail is kept. Its SKU must equal the requested id
                    // before the subscription starts.
                    GPPayMgrNew.this.subsSkuDetails
                            = details.get(0);
                    // 检查数据是否与之前相同，否则终止支付。
                    if (    (null == GPPayMgrNew.this.subsSkuDetails)
                            || !productId.contentEquals(GPPayMgrNew.this.subsSkuDetails.getSku())) {
                        GPPayMgrNew.this.reportError(2, 23003, 0, 0, "(SUBS) The subscription details querying do not match the current information " , null);
                        break;
                    }
                    // 这里我们就可以开始订阅了 ...
                    GPPayMgrNew.this.startSubscriptionPurchase(productId);
                } while( false );
            }
        });
        if (0 != err) {
            return -10;
        }
        return 0;
    }

    /**
     * 根据本地账号检查当前是否存在“待定”的订阅，如果存在那么直接向服务器结算该订阅。
     * @param productId 商品 ID。
     * @return 如果参数有误或者其他原因，那么返回负值，如果没有历史未完成的订阅那么返回 0，
     *         如果有那么返回 1。
     */
    private int checkUnfinishedSubs(String productId) {
        // Only the first subscription Google holds for this product is considered. It returns 1
        // when its settlement was sent, -10 to -13 when it cannot be settled, 0 when none exists,
        // and -1 or -2 for a bad id or a failed query.
        if ((null == productId) || productId.isEmpty()) {
            return -1;
        }

        GPBillingHelper helper = GPBillingHelper.getInstance();
        List<Purchase> recoverVouchers = new ArrayList<Purchase>();
        if (0 != helper.querySubsPurchases(recoverVouchers)) {
            return -2;
        }
        // 依次的比较当前的订单列表是否可以用于容错订阅流程。
        if (!recoverVouchers.isEmpty()) {
            for (Purchase voucher : recoverVouchers) {
                if ((null == voucher) || !productId.contentEquals(voucher.getSku())) {
                    continue;
                }
                GPBPayloadSubs payload = new GPBPayloadSubs(voucher);
                // The reporter and currentPayload take the voucher's order id before the checks,
                // so the failure reports carry it.
                this.reporter.orderId = payload.orderId;
                this.reporter.googleOrderId = voucher.getOrderId();
                this.reporter.developerPayload = null;
                this.currentPayload = payload.orderId;
                if (TextUtils.isEmpty(payload.orderId)) {
                    return -10;
                }
                if (1 == AccountManager.getInstance().getCurrentInfo().identityType) {
                    return -11;
                }
                // 订单所属账号与当前账号不一致时不进行结算。
                String curUserId = AccountManager.getInstance().getAccountId();
                // For example, a voucher whose userId is "ABC" still settles for account id "abc",
                // because the comparison ignores case. A different or empty id returns -12.
                if (TextUtils.isEmpty(curUserId)
                    || !curUserId.equalsIgnoreCase(payload.userId)) {
                    GPBillingLogger.info("GPB_CHECK_SUBS_VIP_UID_DIFF "
                                      + "CUR_UID("    + curUserId        + ") "
                                      + "ORDER_UID("  + payload.userId + ")");
                    return -12;
                }
                recordReport(true, 0, 0, 0, 0, null, null);
                if (0 != consumeSubscription(payload.orderId, voucher, true)) {
                    return -13;
                }
                return 1;
            }
        }

        // With no matching voucher, the step is reported and the caller goes on to create a new
        // subscription.
        recordReport(true, 0, 0, 0, 0, null, null);

        return 0;
    }
    /**
     * 启动订阅支付流程，在启动的时候会首先检查未结算的订阅，如果存在则直接结算，否则为正常支付流程。
     * @param productId 要订阅的产品 ID。
     */
    private void startSubscriptionPurchase(final String productId) {
        // Requires that querySubscriptionDetails stored matching details. A null cause here means
        // debug builds show no toast.
        if (TextUtils.isEmpty(productId) || (null == subsSkuDetails)) {
            reportError(2, 24001, 0, 0, null, null);
            return;
        }

        int     err;
        {
            // Subscriptions report the SKU price in micros and carry no gold.
            reporter.price = "" + subsSkuDetails.getPriceAmountMicros();
            reporter.gold = null;
            reporter.currency = subsSkuDetails.getPriceCurrencyCode();
            // 优先上报调用。
            recordReport(true, 0, 0, 0, 0, null, null);
            reporter.setStep(4);
        }
        if (null == super.activity) {
            reportError(2, 24002, 0, 0, "(SUBS) Google play service need context!", null);
            return;
        }
        do {
            currentSkuId = productId;
            currentPayload = null;
            // A positive result means an old subscription is already being settled, so no new
            // order is created.
            err = checkUnfinishedSubs(productId);
            if (err < 0) {
                reportError(2, 24003, err, 0, "(SUBS) Query for unfinished subscription from Google failed " + err, null);
                break;
            }
            if (0 < err) {
                break;
            }
            SkuDetails info = subsSkuDetails;
            if (0 != (err = startPaymentVIPSubs(productId, info))) {
                reportError(2, 24004, err, 0, "(SUBS) The call to start the subscription failed " + err, null);
                break;
            }
        } while(false);
    }

    /**
     * 向服务器创建订阅订单，创建成功之后拉起 Google 订阅流程。
     * @param productId 订阅商品 ID。
     * @param skuDetails 订阅商品的 SkuDetails 信息。
     * @return 如果发生错误那么返回负值，否则返回 0 。
     */
    private int startPaymentVIPSubs(final String productId, final SkuDetails skuDetails) {
        // Returns -1 for an empty id, -2 without details, and -10 when the server request could
        // not be sent.
        reporter.setStep(5);
        if ((null == productId) || productId.isEmpty()) {
            return -1;
        } else if (null == skuDetails) {
            return -2;
        }
        // The server's subscription order is launched with Google as a subscription, its payload
        // naming this account and the order.
        CMPayServerAPI_NEW.CMPaymentAPIResponseListener listener = new CreateSubsOrderListener(this, skuDetails);
        int err = CMPayServerAPI_OLD.createSubscriptionOrder(productId,
                                   listener,
                                   payload);
        if (0 != err) {
            return -10;
        }

        return 0;
    }
    /**
     * 向服务器结算 VIP 订阅。
     * @param orderId 订阅对应的服务端订单号。
     * @param voucher 当前的购买凭证。
     * @param commonBehavior 是否为新订单。
     * @return 如果发生异常那么返回负值，如果执行完成那么返回 0 。
     */
    private int consumeSubscription(String orderId, final Purchase voucher, final boolean commonBehavior) {
        // Sends the server order id and the purchase's original JSON. It returns -1 for an empty
        // order id, -2 for a null voucher and -10 when sending fails.
        reporter.setStep(7);
        if (TextUtils.isEmpty(orderId)) {
            return -1;
        }
        if (null == voucher) {
            return -2;
        }

        final CMPayServerAPI_NEW.CMPaymentAPIResponseListener fGPBPaymentAsyListener
                                                                                        = new CMPayServerAPI_NEW.CMPaymentAPIResponseListener(){
                @Override
                public final void onResult6( int errorCode, Object result ) {
                    Integer resultCode                                            = 0                             ;
                    boolean         logicalSuccess                                = (1 == errorCode)         ;
                    do {
                        CMPayServerAPI_NEW.CMPaymentBaseResult      bsRes   = null  ;
                        try {
                            bsRes   = (CMPayServerAPI_NEW.CMPaymentBaseResult) result;
                        } catch ( ClassCastException e ) {
                            e.printStackTrace();
                        } catch ( Exception e ) {
                            e.printStackTrace();
                        } catch ( Throwable tr ) {
                            tr.printStackTrace();
                        }
                        // Success needs both answer 1 and server status 200. For example, answer 1
                        // with status 500 is treated as a failure.
                        if ( logicalSuccess
                                && (null != bsRes)
                                && (200 == bsRes.status) ) {
                            postPurchaseResult( voucher.getSku(), commonBehavior );
                            // stateCode 2 marks a subscription result. The Integer 0 leaves the
                            // order fields of PayTransBean unset.
                            GPPayMgrNew.this.notifyResult( logicalSuccess, voucher.getSku(), resultCode, 2
                                                         , 0, 0, 0, null, null );
                            break;
                        }
                        String  strResponse = null;
                        if (null != result) {
                            try {
                                if (result.getClass().isAssignableFrom(String.class)) {
                                    strResponse     = (String)result;
                                } else {
                                    strResponse     = result.toString();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A failure is reported as 26001, with the answer code as the seconds
                        // value. notifyResult releases the lock on both paths.
                        GPPayMgrNew.this.notifyResult( false, voucher.getSku()
                                                     , resultCode, 2
                                                     , 26001, errorCode, 0, "(SUBS) Failed to consume subscriptions from server side " + errorCode, strResponse );
                    } while ( false );
                }
        };

        startLoading( BloodEyeApplication.getInstance().getString( R.string.recharge_request ) );
        int err = CMPayServerAPI_OLD.
                    consumeSubscription(orderId, voucher.getOriginalJson(), fGPBPaymentAsyListener);
        if (0 != err) {
            return -10;
        }
        return 0;
    }

    /**
     * 旧版的服务器结算流程，结算成功之后消耗 Google 侧的商品。
     * @param voucher 当前的购买凭证。
     * @param newOrder 本次结算的订单信息。
     * @param step 剩余的重试次数。
     * @return 如果正常执行，那么返回 0 ，否则返回负值。
     */
    private int consumeOrderOld(final Purchase voucher, final OrderID newOrder, final int step, final boolean isNewOrder) {
        // Voucher and order are read without null checks, so both must be non-null.
        reporter.setStep(7);
        final   String  productId       = voucher.getSku();
        String          originalJson    = voucher.getOriginalJson();
        String          signature       = voucher.getSignature();
        String          orderId         = newOrder.orderId;
        String          oldPayload      = newOrder.developerPayload;
        // The settlement's answer: the order's code and commodity fall back to this order's, a
        // forced consume is logged with the recharge's source, and a failure retries step more times.
        final CMPayServerAPI_NEW.CMPaymentAPIResponseListener fGPBPaymentAsyListener
                    = new ConsumeOldOrderListener(this, orderId, productId, isNewOrder, voucher,
                                                  reporter.sourceDesc, step, newOrder);

        // The legacy settlement carries SKU, original JSON, signature, order id and the developer
        // payload. It returns -10 when the request cannot be sent.
        int err = CMPayServerAPI_OLD.
                consumeOrder( productId,
                            originalJson,
                            signature,
                            orderId,
                            oldPayload,
                            fGPBPaymentAsyListener );
        if (0 != err) {
            return -10;
        }
        return 0;
    }

    /**
     * 服务器结算完成之后，调用此接口消耗 Google 侧的商品。
     * @param voucher 当前的购买凭证。
     * @param consumeResultOld 旧版结算接口返回的结果。
     * @param consumeResultNew 新版结算接口返回的结果。
     * @return 如果正常那么返回 0 ，否则返回负值。
     */
    private int consumeWithGoogle(final Purchase voucher, final CMPayServerAPI_OLD.CMPaymentConsumeOrderResult consumeResultOld, final CMPayServerAPI_NEW.CMPaymentConsumeOrderResult consumeResultNew, final boolean isNewOrder) {
        // Repair consumes are numbered 99 and normal ones 8. A null voucher returns -1 before
        // anything is sent.
        if (super.isCompleted) {
            reporter.setStep(99);
        } else {
            reporter.setStep(8);
        }
        if (null == voucher) {
            return -1;
        }
        // After the Google consume, the callback refreshes the balance and settles the order; when
        // consuming a leftover on the way to a new purchase (isNewOrder), it then creates the order
        // for the current SKU.
        GPBillingHelper.GPBConsumeFinishedListener callback
                = new ConsumeFinishedCallback(this, voucher, consumeResultOld, consumeResultNew, isNewOrder);
        GPBillingHelper helper = GPBillingHelper.getInstance();

        int err;
        if (null == voucher) {
            err = 72000;
        } else {
            String sku = voucher.getSku();
            String orderId = voucher.getOrderId();
            voucher.getPackageName();
            voucher.getPurchaseTime();
            String purchaseToken = voucher.getPurchaseToken();
            voucher.getSignature();
            // Google consumes by purchase token. This manager is passed as the context, and
            // ConsumeFinishedCallback receives the outcome.
            err = helper.consumePurchase(sku, orderId, purchaseToken, voucher.getDeveloperPayload(), this, callback);
        }
        if (0 != err) {
            return -10;
        }
        return 0;
    }

    /**
     * 在主线程上通知 UI 购买结果。
     * @param productId 商品 ID。
     * @param isNewOrder 是否为新订单。
     */
    private void postPurchaseResult(final String productId, boolean isNewOrder) {
        // Nothing is posted without both a UI callback and a handler. The data callback is silent
        // when a leftover was consumed on the way to a new purchase, or during background
        // processing.
        if ((null != super.uiCallback) && (null != super.handler)) {
            final boolean silent = isNewOrder || super.isProcessing;
            super.handler.post(new Runnable() {
                @Override
                public void run() {
                    GPPayMgrNew.this.uiCallback.onPurchaseData(silent, productId);
                }
            });
        }
    }

    /**
     * 充值成功打点：服务端结算成功后通知 UI（与内联流程中的 postPurchaseResult 相同）。
     */
    final void logRechargeSuccess(String productId, boolean isNewOrder) {
        // Lets the settlement listeners raise the same UI data callback as the inline flow.
        postPurchaseResult(productId, isNewOrder);
    }

    /**
     * 结算监听器使用的上报入口，对应 recordReport（无额外耗时）。
     */
    final void recordStatus(boolean success, long errorCode, long seconds, long statisticsCode,
                            String errorCause, String errorDetail) {
        // Gives the listeners recordReport with extCost fixed at 0, so the same suppression rule
        // applies.
        recordReport(success, errorCode, seconds, statisticsCode, 0, errorCause, errorDetail);
    }

    /**
     * Gives the listener classes access to the private Google consume.
     */
    final int consumeOldOrder(Purchase voucher, CMPayServerAPI_OLD.CMPaymentConsumeOrderResult consumeResultOld,
                              CMPayServerAPI_NEW.CMPaymentConsumeOrderResult consumeResultNew, boolean isNewOrder) {
        return consumeWithGoogle(voucher, consumeResultOld, consumeResultNew, isNewOrder);
    }

    /**
     * Lets ConsumeOldOrderListener retry the legacy settlement, with step counting down the
     * remaining retries.
     */
    final int retryOldSettlement(Purchase voucher, OrderID newOrder, int step, boolean isNewOrder) {
        return consumeOrderOld(voucher, newOrder, step, isNewOrder);
    }

    /**
     * Asks the server for the settled order (its gold, the balance and the extra reward); the
     * answer goes to OrderOptionalInfoListener, which retries up to retry more times.
     * @return 0 when the query was sent, else a negative value.
     */
    final int retrySettlement(Purchase voucher, CMPayServerAPI_OLD.CMPaymentConsumeOrderResult consumeResultOld,
                              CMPayServerAPI_NEW.CMPaymentConsumeOrderResult consumeResultNew, boolean notifyUser, int retry) {
        if (null == voucher) {
            return -1;
        }
        // The new result's code wins, then the old result's code. Without either, the method
        // returns -2 and no query is sent.
        String orderCode = (null != consumeResultNew) ? consumeResultNew.code
                : (null != consumeResultOld) ? consumeResultOld.code : null;
        if (TextUtils.isEmpty(orderCode)) {
            return -2;
        }
        int err = CMPayServerAPI_NEW.queryOrder(orderCode,
                new OrderOptionalInfoListener(this, voucher, notifyUser, retry, consumeResultOld, consumeResultNew));
        return (0 != err) ? -10 : 0;
    }

    /**
     * After the Google consume: on the manager's thread, ConsumeSuccessTask stores the gold the
     * settlement gave, tracks the purchase and asks the server for the settled order.
     * @return 0 when the task was handed on, else a negative value.
     */
    final int refreshLocalData(Purchase voucher, CMPayServerAPI_OLD.CMPaymentConsumeOrderResult consumeResultOld,
                               CMPayServerAPI_NEW.CMPaymentConsumeOrderResult consumeResultNew, boolean notifyUser) {
        if (null == voucher) {
            return -1;
        }
        if (null == super.handler) {
            return -2;
        }
        // Gold is the old result's gold, else the new result's newGold, else -1 when neither
        // exists.
        int gold = (null != consumeResultOld) ? consumeResultOld.gold
                : (null != consumeResultNew) ? consumeResultNew.newGold : -1;
        // The task is posted even when called on the handler's thread, so it always runs later.
        super.handler.post(new ConsumeSuccessTask(this, gold, voucher, consumeResultOld, consumeResultNew, notifyUser));
        return 0;
    }

    /**
     * Google 消耗失败之后，向服务器查询订单的结算状态。
     * @param retry 剩余的查询次数。
     * @return 如果正常发起查询那么返回 0 ，否则返回错误值。
     */
    private int queryOrderAfterConsumeFailed(final Purchase voucher, final CMPayServerAPI_OLD.CMPaymentConsumeOrderResult consumeResultOld,
                                             final CMPayServerAPI_NEW.CMPaymentConsumeOrderResult consumeResultNew, final boolean isNewOrder, final int retry) {
        // The order id comes from the new result's code, else from the old result's orderId. An
        // empty id returns -2.
        reporter.setStep(9);
        if (null == voucher) {
            return -1;
        }
        String orderId;
        if (null != consumeResultNew) {
            orderId = consumeResultNew.code;
        } else if (null != consumeResultOld) {
            orderId = consumeResultOld.orderId;
        } else {
            orderId = "";
        }
        if (TextUtils.isEmpty(orderId)) {
            return -2;
        }
        int err = CMPayServerAPI_NEW.queryOrder(orderId, new CMPayServerAPI_NEW.CMPaymentAPIResponseListener() {
            @Override
            public final void onResult6(int state, Object result) {
                // State 1 means the server confirms the order, so the consume is treated as
                // complete.
                if (1 == state) {
                    notifyConsumeResult(voucher, consumeResultOld, consumeResultNew, isNewOrder);
                    return;
                }
                // For example, retry 2 allows up to three queries in all. A resend that cannot be
                // sent goes straight to the 19001 report.
                if (retry > 0) {
                    int err = queryOrderAfterConsumeFailed(voucher, consumeResultOld, consumeResultNew, isNewOrder, retry - 1);
                    if (0 == err) {
                        return;
                    }
                }
                reportError(1, 19001, state, 0, "(INAPP) Failure to confirm the consumed order from server side " + state + ", " + isNewOrder, null);
            }
        });
        // Unlike the other senders, this returns the query's own error value unchanged.
        if (0 != err) {
            return err;
        }
        return 0;
    }

    /**
     * 在主线程上通知本次消耗完成。
     * @return 如果凭证无效返回 -1 ，否则返回 0 。
     */
    private int notifyConsumeResult(final Purchase voucher, CMPayServerAPI_OLD.CMPaymentConsumeOrderResult consumeResultOld,
                                    CMPayServerAPI_NEW.CMPaymentConsumeOrderResult consumeResultNew, boolean isNewOrder) {
        if (null == voucher) {
            return -1;
        }
        // Gold follows the same rule as refreshLocalData, but as an Integer it adds no order
        // fields to the result.
        final int gold = (null != consumeResultOld) ? consumeResultOld.gold : (null != consumeResultNew) ? consumeResultNew.newGold : -1;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                notifyResult(true, voucher.getSku(), Integer.valueOf(gold), 1, 0L, 0L, 0L, null, null);
            }
        };
        // Posted to the handler off the main thread, and run inline if there is no handler.
        // stateCode 1 marks an in-app result.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (null != super.handler) {
                super.handler.post(runnable);
            } else {
                runnable.run();
            }
        } else {
            runnable.run();
        }
        return 0;
    }

    /**
     * Always reports the result as handled, without reading the request, result code or data.
     */
    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 当前的支付逻辑不处理此回调。
        return true;
    }

    /**
     * BillingClient setup listener.
     */
    final class BillingSetupListener extends GPBillingHelper.GPBClientStateListener {
        /**
         * Per-connection listener set by connectBilling. It is cleared after each setup or
         * disconnect callback, so each connect notifies its caller at most once.
         */
        public GPBillingHelper.GPBClientStateListener delegate;
        @Override
        public final void onBillingSetupFinished(BillingResult result) {
            // A missing result counts as -888. The code is stored in the inherited errorCode, and
            // paying follows whether it is 0.
            int code = (null == result) ? -888 : result.getResponseCode();
            errorCode   = code;
            if (0 != code) {
                paying  = false;
            } else {
                paying  = true;
            }
            GPBillingHelper.GPBClientStateListener current = this.delegate;
            if (null != current) {
                current.onBillingSetupFinished(result);
            }
            // A parked inventory query runs after setup whatever the code was, and then it is
            // cleared so it runs only once.
            if ((null != pendingCommodities) && (null != pendingInventoryListener)) {
                queryInventory2(pendingCommodities, pendingInventoryListener);
                pendingCommodities = null;
                pendingInventoryListener = null;
            }
            this.delegate = null;
            // Only the first setup callback of this manager can start an internal repair, and only
            // when setup succeeded while isProcessing is set.
            if (firstSetup) { // 首次连接成功时，如果处于 isProcessing 状态则发起修复。
                firstSetup = false              ;
                if (paying && isProcessing) {
                    onLoading(true);
                }
            }
        }
        @Override
        public final void onBillingServiceDisconnected() {
            // Disconnect tells the current delegate and then drops it. A parked inventory query
            // gets a code 6 failure. paying is left as it was.
            GPBillingHelper.GPBClientStateListener current = this.delegate;
            if (null != current) {
                current.onBillingServiceDisconnected();
            }
            this.delegate = null;
            if ((null != pendingCommodities) && (null != pendingInventoryListener)) {
                pendingInventoryListener.onQueryInventoryFinished(
                                                new IabResult(6, "(REFRESH) Google payment service global connection losted"),
                                                null);
                pendingCommodities = null;
                pendingInventoryListener = null;
            }
        }
    }
}
