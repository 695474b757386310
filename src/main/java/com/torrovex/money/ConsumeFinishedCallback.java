/*
 * Handles the outcome of consuming a Google Play purchase and decides what the payment manager
 * does next. Both callbacks read shared state on payMgr: the isProcessing and isCompleted flags
 * and the lists of unfinished in-app and subscription purchases. While either flag is set and
 * purchases are still pending, control goes back to repairUnfinishedOrders instead of touching
 * this purchase. Otherwise local data is refreshed from the old or new settlement result, and in
 * auto-consume mode a new order is then created for payMgr.currentSkuId. Each failing branch
 * reports through notifyResult with its own error code.
 */
package com.torrovex.money;

import com.android.billingclient.api.Purchase;
import com.cmcm.gpbilling.GPBillingHelper;
import com.cmcm.gpbilling.GPBillingLogger;

/**
 * 消耗订单完成以后的回调
 */
final class ConsumeFinishedCallback implements GPBillingHelper.GPBConsumeFinishedListener {
    /**
     * Used only when payMgr is neither processing nor completed, to choose between creating the
     * next order after a refresh and a plain refresh; on failures other than billing code 8 it
     * chooses between reporting at once and refreshing first.
     */
    final boolean autoConsume;
    final Purchase purchase;
    /**
     * Both settlement results are only forwarded to refreshLocalData and never read here.
     */
    final CMPayServerAPI_NEW.CMPaymentConsumeOrderResult newResult;
    final CMPayServerAPI_OLD.CMPaymentConsumeOrderResult oldResult;
    final GPPayMgrNew payMgr;

    ConsumeFinishedCallback(GPPayMgrNew payMgr, Purchase purchase,
                            CMPayServerAPI_OLD.CMPaymentConsumeOrderResult oldResult,
                            CMPayServerAPI_NEW.CMPaymentConsumeOrderResult newResult,
                            boolean autoConsume) {
        this.payMgr = payMgr;
        this.purchase = purchase;
        this.oldResult = oldResult;
        this.newResult = newResult;
        this.autoConsume = autoConsume;
    }

    @Override
    public void onConsumeFinished() {
        // Success is recorded first, so it is logged even when a later branch hands control back
        // to repairUnfinishedOrders.
        payMgr.recordStatus(true, 0L, 0L, 0L,
                null, null);
        // With either flag set, pending purchases take priority: if any remain,
        // repairUnfinishedOrders continues and the early return skips this purchase's refresh.
        if (payMgr.isProcessing || payMgr.isCompleted) {
            // Once completed, only pending in-app purchases are checked; while still processing,
            // in-app purchases are checked before subscriptions, so pending subscriptions alone
            // trigger a repair only in the processing state.
            if (payMgr.isCompleted) {
                if (!(payMgr.unfinishedInAppPurchases == null
                        || payMgr.unfinishedInAppPurchases.isEmpty())) {
                    //还有未处理的消耗，请继续消耗
                    payMgr.repairUnfinishedOrders();
                    return;
                }
            } else {
                if (!(payMgr.unfinishedInAppPurchases == null
                        || payMgr.unfinishedInAppPurchases.isEmpty())) {
                    //还有未处理的消耗，请先消耗
                    payMgr.repairUnfinishedOrders();
                    return;
                } else {
                    if (!(payMgr.unfinishedSubsPurchases == null
                            || payMgr.unfinishedSubsPurchases.isEmpty())) {
                        //还有未处理的订阅订单
                        payMgr.repairUnfinishedOrders();
                        return;
                    }
                }
            }
            // Reached only when no pending list applies; a non-zero refresh code is reported with
            // 20001 and the refresh code itself.
            int code = payMgr.refreshLocalData(purchase, oldResult, newResult, true);
            if (code != 0) {
                payMgr.notifyResult(false, purchase.getSku(), 0,
                        1,
                        20001L,
                        code, 0L,
                        "(CONSUME) Silent repair mode: failed to refresh local data " + code, null);
            }
        } else {
            if (autoConsume) {
                // 刷新本地数据后继续为当前商品创建订单
                payMgr.reporter.reset();
                payMgr.refreshLocalData(purchase, oldResult, newResult, false);
                int code = payMgr.createOrder(payMgr.currentSkuId);
                if (code != 0) {
                    payMgr.notifyResult(false, purchase.getSku(), 0,
                            1,
                            20002L, code, 0L,
                            "(CONSUME) Order repair mode: failed to refresh local data " + code,
                            null);
                }
            } else {
                // Without autoConsume the flow ends after the refresh, and only a non-zero refresh
                // code is reported, with 20003.
                int code = payMgr.refreshLocalData(purchase, oldResult, newResult, true);
                if (code != 0) {
                    payMgr.notifyResult(false, purchase.getSku(), 0,
                            1,
                            20003L,
                            code, 0L,
                            "(CONSUME) failed to refresh local data " + code, null);
                }
            }
        }
    }

    /**
     * Billing code 8 repeats the success branches with codes 20020 to 20022, passing Google's
     * responseCode and billingCode instead of the refresh code. Any other code records no status
     * and, in auto-consume mode, reports 20010 with the raw responseString without refreshing or
     * creating an order.
     */
    @Override
    public void onConsumeFailed(int responseCode, int billingCode, String responseString) {
        // 8: 商品未拥有 (ITEM_NOT_OWNED)
        if (8 == billingCode) {
            GPBillingLogger.log("Resuming Consume Process...");
            // Recorded as a success with the failure details attached, because the purchase is
            // then handled exactly like a finished consume.
            payMgr.recordStatus(true, 0L, responseCode,
                    billingCode, "(CONSUME_RCP) Failure to consume since item is not owned", null);
            if (payMgr.isProcessing || payMgr.isCompleted) {
                if (payMgr.isCompleted) {
                    if (!(payMgr.unfinishedInAppPurchases == null
                            || payMgr.unfinishedInAppPurchases.isEmpty())) {
                        //还有未处理的消耗，请继续消耗
                        payMgr.repairUnfinishedOrders();
                        return;
                    }
                } else {
                    if (!(payMgr.unfinishedInAppPurchases == null
                            || payMgr.unfinishedInAppPurchases.isEmpty())) {
                        //还有未处理的消耗，请先消耗
                        payMgr.repairUnfinishedOrders();
                        return;
                    } else {
                        if (!(payMgr.unfinishedSubsPurchases == null
                                || payMgr.unfinishedSubsPurchases.isEmpty())) {
                            //还有未处理的订阅订单
                            payMgr.repairUnfinishedOrders();
                            return;
                        }
                    }
                }
                int code = payMgr.refreshLocalData(purchase, oldResult, newResult, true);
                if (code != 0) {
                    payMgr.notifyResult(false, purchase.getSku(), 0,
                            1,
                            20020L,
                            responseCode, billingCode,
                            "(CONSUME_RCP) Silent repair mode: failed to refresh local data " + code, null);
                }
            } else {
                if (autoConsume) {
                    payMgr.reporter.reset();
                    payMgr.refreshLocalData(purchase, oldResult, newResult, false);
                    int code = payMgr.createOrder(payMgr.currentSkuId);
                    if (code != 0) {
                        payMgr.notifyResult(false, purchase.getSku(), 0,
                                1,
                                20021L,
                                responseCode, billingCode,
                                "(CONSUME_RCP) Order repair mode: failed to refresh local data " + code, null);
                    }
                } else {
                    int code = payMgr.refreshLocalData(purchase, oldResult, newResult, true);
                    if (code != 0) {
                        payMgr.notifyResult(false, purchase.getSku(), 0,
                                1,
                                20022L,
                                responseCode, billingCode,
                                "(CONSUME_RCP) failed to refresh local data " + code, null);
                    }
                }
            }
        } else {
            if (autoConsume) {
                payMgr.notifyResult(false, purchase.getSku(), 0,
                        1,
                        20010L,
                        responseCode, billingCode,
                        "(CONSUME) Order repair mode: Failure to pay consumer orders from Google "
                                + responseCode + "," + billingCode, responseString);
            } else {
                // Without autoConsume, local data is still refreshed despite the failed consume;
                // 20011 is reported only if that refresh fails.
                int code = payMgr.refreshLocalData(purchase, oldResult, newResult, true);
                if (code != 0) {
                    payMgr.notifyResult(false, purchase.getSku(), 0,
                            1,
                            20011L,
                            responseCode, billingCode,
                            "(CONSUME) Failure to pay consumer orders from Google " +
                                    responseCode + "," + billingCode,
                            responseString);
                }
            }
        }
    }
}
