/*
 * Drives a recharge screen. It loads the commodity list, first from the ProductDataManager cache
 * and then from the server, and gives it to the view. It asks the pay manager for store SKU
 * details of those commodities. It reacts to purchase outcomes with toasts, dialogs and billing
 * reports. Pay-manager events arrive at payCallback, which posts UI work to handler and forwards
 * each event to the caller's uiCallback. productInfo and payMgr are shared by most steps: SKU
 * details are requested only once both exist. uiDataContext collects timings and result codes
 * along the way, and every reportBilling call sends it.
 */
package com.torrovex.money;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.common.BaseUtils;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.liveme.facebook.FacebookHelper;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.message.QueryChannelBannerMessage;
import com.cmcm.util.AppsFlyerHelper;
import com.cmcm.util.CloudConfigDefine;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;
import com.torrovex.money.cache.ProductDataManager;
import com.torrovex.money.message.PayFailedMessage;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.IabHelper;
import com.torrovex.money.util.IabResult;
import com.torrovex.money.util.Inventory;
import com.torrovex.money.view.RechargeResultDialog;
import com.torrovex.money.view.RechargeTipsDialog;
import com.torrovex.money.view.RechargeVIPServiceDialog;
import com.torrovex.money.view.RechargeViewInterface;

import io.rong.imlib.model.MessageContent;

import java.util.Iterator;

public class RechargePresenter {
    /**
     * Guarded by isActivityAlive before any dialog, toast or launch; also the owner of every
     * dialog created here.
     */
    public Activity activity;
    public String extraInfo;
    /**
     * Non-null only while a tips dialog is on screen; showTipsDialog refuses to open a second one
     * until dismissal resets this to null.
     */
    public RechargeTipsDialog tipsDialog;
    RechargeViewInterface viewInterface;
    /**
     * All UI work from network and billing callbacks is posted here, so those callbacks may arrive
     * on any thread.
     */
    Handler handler;
    /**
     * Latest commodity list, set only from a result with code 1; stays at its previous value,
     * possibly null, when a later query fails.
     */
    ProductInfo productInfo;
    /**
     * Passed unchanged to QueryCommoditysMessage on every commodity load.
     */
    private boolean loadOnStart;
    /**
     * Chooses the pay channel in the constructor and is passed to the first-recharge guide.
     */
    public int rechargeType;
    private BasePayMgr.UICallback uiCallback;
    // Callback handed to the pay manager; results are forwarded to uiCallback.
    private BasePayMgr.UICallback payCallback;
    private FirstRechargeManager firstRechargeManager;

    private short sourceId;
    /**
     * Handed to the pay manager as its order id.
     */
    private String channelId;
    /**
     * Handed to the pay manager as its commodity id.
     */
    private String payExtra;
    private GPBillingReporter billingReporter;
    public GPBillingReporter.GPBillingUIDataContext uiDataContext;

    public BasePayMgr payMgr;
    /**
     * Read after a successful purchase: the daily discount is reported as successful only while
     * this is non-null and selected.
     */
    public Commodity selectedCommodity;

    /**
     * True from the moment a banner query is sent until RechargeBannerCallback receives any
     * answer.
     */
    public boolean dialogPending;

    /**
     * uiDataContext must be non-null, because loadCommodities writes to it before the constructor
     * returns.
     */
    public RechargePresenter(Activity activity, Handler handler, boolean loadOnStart,
        int rechargeType, short sourceId, String channelId,
        String payExtra, GPBillingReporter.GPBillingUIDataContext uiDataContext,
        GPBillingReporter billingReporter, BasePayMgr.UICallback uiCallback,
        RechargeViewInterface viewInterface) {
        this.loadOnStart = false;
        this.rechargeType = 1;
        this.billingReporter = null;
        this.payMgr = null;
        this.tipsDialog = null;
        this.dialogPending = false;
        // The callback reads every field through RechargePresenter.this when it runs, not when it
        // is built, so it sees the handler, uiCallback and payMgr assigned further down.
        this.payCallback = new BasePayMgr.UICallback() {
            @Override
            public final void onStatusChanged(final boolean done, final boolean success, String errorMsg) {
                // Clearing the cached optional account info happens on the handler thread and only
                // for a finished, successful status, so uiCallback below may be told before the
                // clear has run.
                RechargePresenter.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (RechargePresenter.this.isActivityAlive() && done && success) {
                            AccountManager.getInstance().clearOptionalInfo();
                        }

                    }
                });
                if (RechargePresenter.this.uiCallback != null) {
                    RechargePresenter.this.uiCallback.onStatusChanged(done, success, errorMsg);
                }
            }

            @Override
            public final void onPayResult(boolean success, int ecode, int subCode, String emsg) {
                KewlLiveLogger.log("[Recharge] Fragment: initFinished， result=" + success + ", ecode=" + ecode + ", emsg=" + emsg);
                // The detail request runs only when initialization succeeded and the manager
                // reports paying. For example, success with paying true and three commodities
                // starts the request; success with zero commodities does nothing and reports
                // nothing.
                if (success && (RechargePresenter.this.payMgr != null && RechargePresenter.this.payMgr.paying)) {
                    if (RechargePresenter.this.getCommodityCount() > 0) {
                        RechargePresenter.this.uiDataContext.inventoryStartTime = System.currentTimeMillis();
                        RechargePresenter.this.requestCommodityDetail();
                    }
                } else {
                    KewlLiveLogger.log("[Recharge] Fragment: error, init faild");
                    // Any other combination ends the page's timing here.
                    RechargePresenter.this.uiDataContext.finishTime = System.currentTimeMillis();
                    if (RechargePresenter.this.payMgr != null) {
                        // Code 4001 marks a failed init; code 4002 marks a successful init whose
                        // manager is not paying. Nothing is reported when payMgr is null.
                        if (!success) {
                            RechargePresenter.this.payMgr.reportBilling(false, RechargePresenter.this.uiDataContext, 4001L, ecode, subCode, "Initialization of recharge page failed A " + RechargePresenter.this.payMgr.paying, emsg);
                        } else {
                            RechargePresenter.this.payMgr.reportBilling(false, RechargePresenter.this.uiDataContext, 4002L, ecode, subCode, "Initialization of recharge page failed B " + RechargePresenter.this.payMgr.paying, emsg);
                        }
                    }
                }

                if (RechargePresenter.this.uiCallback != null) {
                    RechargePresenter.this.uiCallback.onPayResult(success, ecode, subCode, emsg);
                }

            }

            @Override
            public final void onLoadingChanged(boolean loading, String message) {
                if (RechargePresenter.this.uiCallback != null) {
                    RechargePresenter.this.uiCallback.onLoadingChanged(loading, message);
                }

            }

            @Override
            public final void onError(String message, int resultCode) {
                if (RechargePresenter.this.uiCallback != null) {
                    RechargePresenter.this.uiCallback.onError(message, resultCode);
                }

            }

            @Override
            public final void onPurchaseResult(final boolean result, final IabResult iabResult, final int productType, final String productId, final BasePayMgr.PayTransBean payTrans) {
                // The whole result is handled on the handler thread, and uiCallback hears of it
                // only if the activity is still alive at that moment.
                RechargePresenter.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (RechargePresenter.this.isActivityAlive()) {
                            // The same toast call covers both outcomes; only the string resource
                            // differs.
                            ToastUtils.showResource(BloodEyeApplication.getInstance(), result ? R.string.time_limit_buy_success_toast : R.string.recharge_failed, 0);
                            if (!result) {
                                // The outer test picks the VIP-service or chat route. When none of
                                // these type checks pass, the tips dialog or a plain failure toast
                                // is used instead.
                                if (RechargeBaseDialogFragment.isTypeOneOrThree() || RechargeBaseDialogFragment.isTypeTwoOrThreeWithText(RechargePresenter.this.getProductName()) || RechargeBaseDialogFragment.isTypeFour() || RechargeBaseDialogFragment.isTypeFive()) {
                                    if (RechargeBaseDialogFragment.isTypeOneOrThree() || RechargeBaseDialogFragment.isTypeFour()) {
                                        // Without an IabResult the report falls back to the
                                        // requested product id, code -10000 and a fixed message;
                                        // otherwise it carries the store's sku, response code, and
                                        // message joined to detail.
                                        PayFailedMessage msg = new PayFailedMessage(iabResult == null ? productId : iabResult.sku, iabResult == null ? -10000 : iabResult.response, iabResult == null ? "iabResult = null" : iabResult.message + iabResult.detail);
                                        HttpManager.sendRequest(msg);
                                    }

                                    if (RechargeBaseDialogFragment.isTypeFour()) {
                                        ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.recharge_failed, 1);
                                        // Type four sends the user to the chat screen instead of
                                        // the VIP dialog.
                                        LetterChatAct.launch(RechargePresenter.this.activity);
                                    } else {
                                        RechargePresenter.this.showVipServiceDialog(0);
                                    }

                                } else if (RechargePresenter.this.canShowTipsDialog(false)) {
                                    // Shown only if the cloud switch for failure tips is on and
                                    // the activity is alive and is not an UpLiveActivity.
                                    RechargePresenter.this.showTipsDialog(RechargeTipsDialog.RechargeResult.FAILED);
                                } else {
                                    ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.recharge_failed, 1);
                                }
                            } else {
                                // Balance is refetched after a delay, and the optional info is
                                // then cleared so later reads reload it.
                                RechargePresenter.this.refreshUserInfo();
                                AccountManager.getInstance().clearOptionalInfo();
                                // No result dialog is shown when the first recharge offer was bought.
                                // Buying the daily discount counts as success only while the
                                // selected commodity is still marked selected. Any other product
                                // is shown as not successful. These lookups assume the first recharge
                                // and the daily discount are non-null.
                                if (!TextUtils.equals(productId, AccountManager.getInstance().getOptionalInfo().firstRecharge.itemId)) {
                                    if (TextUtils.equals(productId, AccountManager.getInstance().getOptionalInfo().dailyDiscount.itemId) && RechargePresenter.this.selectedCommodity != null && RechargePresenter.this.selectedCommodity.selected) {
                                        payTrans.isSuccess = true;
                                    } else {
                                        payTrans.isSuccess = false;
                                    }

                                    // payTrans is changed before the dialog is built, so the
                                    // dialog sees the success flag set just above.
                                    RechargePresenter.this.showRechargeResultDialog(productId, payTrans);
                                }
                            }

                            if (RechargePresenter.this.uiCallback != null) {
                                RechargePresenter.this.uiCallback.onPurchaseResult(result, iabResult, productType, productId, payTrans);
                            }
                        }
                    }
                });
            }
        };

        this.activity = activity;
        this.handler = handler;
        this.loadOnStart = loadOnStart;
        this.rechargeType = rechargeType;
        this.sourceId = sourceId;
        this.channelId = channelId;
        this.payExtra = payExtra;
        this.uiDataContext = uiDataContext;
        this.billingReporter = billingReporter;
        this.uiCallback = uiCallback;
        this.viewInterface = viewInterface;
        this.loadCommodities(true);
        if (!CommonConflict.disableGooglePay) {
            // Types 1 and 2 both map to channel 3; any other type maps to 4. For example,
            // rechargeType 5 gives channel 4.
            int channel = this.rechargeType == 2 ? 3 : (this.rechargeType == 1 ? 3 : 4);
            // With a reporter, its source is set to 1 and the reporter goes to the manager;
            // without one, the other constructor receives false.
            if (this.billingReporter != null) {
                this.billingReporter.setSource(1);
                this.payMgr = new GPPayMgrNew(channel, this.activity, this.payCallback, new Handler(), this.billingReporter);
            } else {
                this.payMgr = new GPPayMgrNew(channel, this.activity, this.payCallback, new Handler(), false);
            }

            if (this.payMgr != null) {
                // Order id and commodity id must be set before onInit, which starts the manager.
                this.payMgr.setOrderId(this.channelId);
                this.payMgr.setCommodityId(this.payExtra);
                this.payMgr.onInit();
            }
        }
        // The guide listener does nothing for any event, so guides shown through
        // reportRecharge2User produce no action on this page.
        this.firstRechargeManager = new FirstRechargeManager(this.activity, null);
        this.firstRechargeManager.dialogListener = new FirstRechargeManager.DialogOperationListener() {
                @Override
                public final void onDialogClose() {
                }

                @Override
                public final void onDialogMessage(MessageContent msgContent) {
                }

                @Override
                public final void onDialogAction(String action) {
                }
            };
    }

    /**
     * loadCache only controls the early use of the cached list. A server request is sent every
     * time, so the view may get showProducts twice: once from the cache and once from the server.
     */
    public final void loadCommodities(boolean loadCache) {
        this.uiDataContext.listStartTime = System.currentTimeMillis();
        ProductInfo cacheProductInfo = ProductDataManager.getInstance().productInfo;
        if (loadCache && cacheProductInfo != null && cacheProductInfo.commodities != null && !cacheProductInfo.commodities.isEmpty()) {
            KewlLiveLogger.log("[Recharge] manager: listCommodity，use cache productInfo, size=" + cacheProductInfo.commodities.size());
            // When this runs from the constructor, payMgr is still null. If the constructor runs
            // on the handler's own thread, the posted detail request runs after payMgr has been
            // built.
            this.onCommodityResult(1, cacheProductInfo);
        }

        QueryCommoditysMessage msg = new QueryCommoditysMessage(new AsyncActionCallback() {
            @Override
            public final void onResult(final int resultCode, final Object obj) {
                // Only code 1 with a ProductInfo counts as success. Any other reply is reported as
                // code 3001, when a manager exists, and is still passed on with a null list.
                if (resultCode == 1 && obj instanceof ProductInfo) {
                    RechargePresenter.this.onCommodityResult(resultCode, (ProductInfo)obj);
                } else {
                    if (RechargePresenter.this.payMgr != null) {
                        KewlLiveLogger.log("Query listCommodity from server failed " + resultCode);
                        RechargePresenter.this.payMgr.reportBilling(false, RechargePresenter.this.uiDataContext, 3001L, resultCode, 0L, "Query listCommodity from server failed", "");
                    }

                    RechargePresenter.this.onCommodityResult(resultCode, null);
                }
            }
        }, this.loadOnStart);
        HttpManager.sendRequest(msg);
    }

    /**
     * Shared by the cache path and the server path, so timing fields record whichever result
     * arrived last.
     */
    private void onCommodityResult(final int resultCode, final ProductInfo info) {
        this.uiDataContext.listResultCode = resultCode;
        this.uiDataContext.listEndTime = System.currentTimeMillis();
        if (info != null) {
            // Attribution helpers receive any non-null list, even under a failing result code.
            AppsFlyerHelper.getInstance().productInfo = info;
            FacebookHelper.getInstance().productInfo = info;
        }

        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (resultCode == 1 && info != null) {
                    RechargePresenter.this.productInfo = info;
                    if (RechargePresenter.this.productInfo != null) {
                        KewlLiveLogger.log("[Recharge] Fragment: save to cache1111111");
                        // Cached here without SKU details; requestCommodityDetail saves again with
                        // them.
                        ProductDataManager.getInstance().setProductInfo(RechargePresenter.this.productInfo, null);
                    }
                    RechargePresenter.this.requestCommodityDetail();
                }

                if (RechargePresenter.this.viewInterface != null) {
                    // Called on failure too, with the previously held list, which may be the
                    // cached one or null; false marks a list without store details.
                    RechargePresenter.this.viewInterface.showProducts(RechargePresenter.this.productInfo, false);
                }

            }
        });
    }

    public final SkuDetails getSkuDetails(String productId) {
        // Returns null for a null or empty id, or when no pay manager exists; otherwise the
        // manager's lookup decides.
        return TextUtils.isEmpty(productId) ? null : (this.payMgr != null ? this.payMgr.getSkuDetails(productId) : null);
    }

    public final void refreshUserInfo() {
        // The account query starts 1500 ms after the call.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                AccountActionUtil.queryAccountInfo(AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
                    @Override
                    public final void onResult(int errCode, Object result) {
                        if (errCode == 1 && result != null && result instanceof AccountInfo) {
                            AccountInfo newInfo = (AccountInfo)result;
                            if (newInfo == null) {
                                return;
                            }

                            // The balance is applied only when the reply belongs to the account
                            // that is still signed in.
                            if (AccountManager.getInstance().getAccountId().equals(newInfo.uid)) {
                                AccountManager.getInstance().setBalance(newInfo.goldCount);
                                RechargePresenter.this.handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (RechargePresenter.this.isActivityAlive() && RechargePresenter.this.viewInterface != null) {
                                            // Runs on the handler thread and only while the
                                            // activity is alive and a view exists.
                                            RechargePresenter.this.viewInterface.showLoading();
                                        }
                                    }
                                });
                            }
                        }

                    }
                });
            }
        }, 1500L);
    }

    public final void showVipServiceDialog(int position) {
        if (this.isActivityAlive()) {
            // position and the productInfo homeUrl string are handed to the dialog as they are.
            RechargeVIPServiceDialog dialog = new RechargeVIPServiceDialog(this.activity, position, this.getProductName());
            dialog.setOwnerActivity(this.activity);
            dialog.show();
        }
    }

    /**
     * A purchase may start once the billing client was set up (the manager is paying).
     */
    public final boolean canPay() {
        // False before the manager exists, when Google Pay is disabled, or while its paying flag
        // is false.
        return this.payMgr != null && this.payMgr.paying;
    }

    public final int getSource() {
        return this.sourceId;
    }

    /**
     * The failure tips, where the cloud switch allows them (type 1: the store is unavailable).
     */
    public final void showFailedTips(int type) {
        // Uses the failure branch of canShowTipsDialog, so only the failure cloud switch and the
        // activity state decide.
        if (this.canShowTipsDialog(false)) {
            this.showTipsDialog(RechargeTipsDialog.RechargeResult.FAILED);
        }
    }

    /**
     * The first-recharge guide for the user, once the page shows its products: the manager sends
     * it (and reports it under the page's source) only while the user has not recharged yet and
     * the cloud switch is on, once per page; this page's listener shows no guide message.
     */
    public final void reportRecharge2User() {
        if (this.firstRechargeManager != null) {
            this.firstRechargeManager.showGuideCharge(this.rechargeType);
        }
    }

    /**
     * The user's repair of purchases the store still holds unsettled.
     */
    public final void rechargeRepair() {
        if (this.payMgr != null) {
            // Calls onLoading(false) on the pay manager; does nothing when Google Pay is disabled
            // and no manager exists.
            this.payMgr.onLoading(false);
        }
    }

    /**
     * The recharge page's banners (location 8, under which the page reports their show);
     * RechargeBannerCallback hands a non-empty list to the view and clears dialogPending.
     */
    public final void queryChannelBanner() {
        // Set before sending so the flag is already true if the answer arrives quickly.
        this.dialogPending = true;
        HttpManager.send(new QueryChannelBannerMessage(8, new RechargeBannerCallback(this)));
    }

    public final boolean isActivityAlive() {
        // A destroyed or finishing activity counts as gone, and so does a null one.
        return this.activity != null && !this.activity.isDestroyed() && !this.activity.isFinishing();
    }

    public final String getProductName() {
        // Falls back to an empty string when no list is loaded; dialogs and type checks receive
        // this value as the product name.
        return this.productInfo != null ? this.productInfo.homeUrl : "";
    }

    public final int getCommodityCount() {
        // Returns 0 when no list is loaded or the list is null.
        return this.productInfo != null && this.productInfo.commodities != null ? this.productInfo.commodities.size() : 0;
    }

    private void showRechargeResultDialog(String productId, BasePayMgr.PayTransBean payTrans) {
        if (!TextUtils.isEmpty(productId)) {
            Commodity tmpComm = null;
            if (!TextUtils.isEmpty(productId) && this.getCommodityCount() > 0) {
                // Linear scan that stops at the first non-null commodity whose productId equals
                // the purchased id; no match means no dialog.
                Iterator<Commodity> iterator = this.productInfo.commodities.iterator();

                while(iterator.hasNext()) {
                    Commodity commo = iterator.next();
                    if (commo != null && TextUtils.equals(commo.productId, productId)) {
                        tmpComm = commo;
                        break;
                    }
                }
            }

            if (tmpComm != null) {
                RechargeResultDialog d = RechargeResultDialog.create(tmpComm, this.activity, payTrans);
                d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        // On dismissal only one follow-up happens, tried in this order: login
                        // guide "14" for privileged accounts, then the once-a-day success tips,
                        // else the view's loading state is hidden.
                        if (AccountManager.getInstance().hasPrivilege()) {
                            LoginGuideDialog.openIfAvailable(RechargePresenter.this.activity, "14");
                            return;
                        }
                        if (RechargePresenter.this.canShowTipsDialog(true)) {
                            RechargePresenter.this.showTipsDialog(RechargeTipsDialog.RechargeResult.SUCCESS);
                            return;
                        }
                        if (RechargePresenter.this.viewInterface != null) {
                            RechargePresenter.this.viewInterface.hideLoading();
                        }
                    }
                });
                d.show();
            }
        }
    }

    private boolean canShowTipsDialog(boolean success) {
        // UpLiveActivity never shows tips, whatever the result.
        if (this.isActivityAlive() && !(this.activity instanceof UpLiveActivity)) {
            if (success) {
                if (!CloudConfigDefine.isGuideImShown1()) {
                    return false;
                }
                // The default of 0 means never shown; that time lies on a different day from now,
                // so the first success can show tips.
                long lastShowTime = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getLong("recharge_success_time", 0L);
                // shown at most once a day after a successful recharge
                return !BaseUtils.isSameDay(System.currentTimeMillis(), lastShowTime);
            }
            // The failure tips have no daily limit; only their cloud switch decides.
            return CloudConfigDefine.isGuideImShown2();
        }
        return false;
    }

    private void showTipsDialog(RechargeTipsDialog.RechargeResult result) {
        // A second request while one is open is dropped, not queued.
        if (this.tipsDialog == null && this.isActivityAlive()) {
            this.tipsDialog = new RechargeTipsDialog(this.activity, result);
            this.tipsDialog.setOwnerActivity(this.activity);
            this.tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    RechargePresenter.this.tipsDialog = null;
                }
            });
            this.tipsDialog.show();
            if (result == RechargeTipsDialog.RechargeResult.SUCCESS) {
                // The time is stored when the dialog is shown, not when it is dismissed, so the
                // daily limit counts from display.
                ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putLong("recharge_success_time", System.currentTimeMillis());
            }
        }
    }

    private void requestCommodityDetail() {
        BasePayMgr mgr = this.payMgr;
        if (mgr != null && this.productInfo != null && this.productInfo.commodities != null) {
            // Only the first commodity is checked: if its SKU details are already known, the whole
            // list is taken as loaded and no store query runs.
            Commodity commo = this.productInfo.commodities.get(0);
            if (commo != null && this.getSkuDetails(commo.productId) != null) {
                KewlLiveLogger.log("[Recharge] Fragment: requestCommodityDetail has detail!!");
                return;
            }
            KewlLiveLogger.log("[Recharge] Fragment: requestCommodityDetail and start refreshCommoditys by GP");
            final boolean isOpenLog = true;
            // The whole commodity list is sent to the store query, not just the first item.
            this.payMgr.queryInventory(this.productInfo.commodities, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public final void onQueryInventoryFinished(final IabResult result, final Inventory inv) {
                    if (isOpenLog) {
                        // Written on the calling thread, before the handler hop.
                        RechargePresenter.this.uiDataContext.inventoryResponseCode = result.response;
                        RechargePresenter.this.uiDataContext.inventoryEndTime = System.currentTimeMillis();
                    }

                    RechargePresenter.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (result != null) {
                                KewlLiveLogger.log("[Recharge] Fragment: response for requestCommodityDetail by GP. isSuccess=" + result.isSuccess() + ", response=" + result.response + ", message=" + result.message);
                            }

                            if (result != null && result.isSuccess() && inv != null && RechargePresenter.this.productInfo != null) {
                                ProductInfo info = RechargePresenter.this.productInfo;
                            }

                            if (RechargePresenter.this.productInfo != null) {
                                KewlLiveLogger.log("[Recharge] Fragment: save to cache");
                                // Saved again whatever the query result, this time with every SKU
                                // detail the manager holds.
                                ProductDataManager.getInstance().setProductInfo(RechargePresenter.this.productInfo, RechargePresenter.this.payMgr == null ? null : RechargePresenter.this.payMgr.getAllSkuDetails());
                            }

                            if (RechargePresenter.this.viewInterface != null) {
                                // true marks a list that has been through the store query.
                                RechargePresenter.this.viewInterface.showProducts(RechargePresenter.this.productInfo, true);
                            }

                            if (isOpenLog) {
                                RechargePresenter.this.uiDataContext.finishTime = System.currentTimeMillis();
                                if (RechargePresenter.this.payMgr != null) {
                                    // Report outcomes: failure sends code 4101; no failure but no
                                    // inventory sends code 4102; no failure with an inventory
                                    // reports success.
                                    if (result != null && !result.isFailure()) {
                                        if (inv == null) {
                                            RechargePresenter.this.payMgr.reportBilling(false, RechargePresenter.this.uiDataContext, 4102L, result.response, 0L, "Failed to get a list of available goods from Google B.", result.message);
                                            return;
                                        }
                                        RechargePresenter.this.payMgr.reportBilling(true, RechargePresenter.this.uiDataContext, 0L, 0L, 0L, null, null);
                                    } else {
                                        RechargePresenter.this.payMgr.reportBilling(false, RechargePresenter.this.uiDataContext, 4101L, result.response, 0L, "Failed to get a list of available goods from Google A.", result.message);
                                    }
                                }
                            }

                        }
                    });
                }
            });
            return;
        }
        StringBuilder msg = new StringBuilder("[Recharge] Fragment: error! requestCommodityDetail but return, mPayMgr=");
        // Each appended flag is true when that field is null, which shows which precondition
        // stopped the request.
        msg.append(this.payMgr == null).append(", mProductInfo=").append(this.productInfo == null);
        KewlLiveLogger.log(msg.toString());
    }
}
