/*
 * Handles the server's reply to settling a purchase through the old settlement API and drives what
 * follows. The reply is parsed into an old-style consume result, and its missing code and comId
 * are filled from the local fallbacks. On a returnCode of 1 the recharge is logged and
 * payMgr.consumeOldOrder consumes the Google purchase. On any other code, a forceConsume flag from
 * the server still leads to consumption; without it, settlement is retried through
 * retryOldSettlement until retriesLeft reaches zero. Errors go to payMgr.reportError with a
 * distinct code per branch.
 */
package com.torrovex.money;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.cmcm.BloodEyeApplication;
import com.cmcm.util.UaHelper;
import com.torrovex.money.util.OrderID;

/**
 * 旧版订单在服务器端结算的结果回调
 */
final class ConsumeOldOrderListener
        implements CMPayServerAPI_NEW.CMPaymentAPIResponseListener {
    /**
     * Passed to GPBillingReporter and into the status record only on the forceConsume path.
     */
    final String sourceTag;
    /**
     * Local values used when the server reply leaves code or comId empty; fallbackComId is also
     * what logRechargeSuccess receives.
     */
    final String fallbackCode, fallbackComId;
    final boolean autoConsume;
    final Purchase purchase;
    final OrderID orderId;
    /**
     * Number of further settlement attempts allowed; each retry is handed one less.
     */
    final int retriesLeft;
    final GPPayMgrNew payMgr;

    ConsumeOldOrderListener(GPPayMgrNew payMgr, String fallbackCode, String fallbackComId,
                            boolean autoConsume, Purchase purchase, String sourceTag,
                            int retriesLeft, OrderID orderId) {
        this.payMgr = payMgr;
        this.fallbackCode = fallbackCode;
        this.fallbackComId = fallbackComId;
        this.autoConsume = autoConsume;
        this.purchase = purchase;
        this.sourceTag = sourceTag;
        this.retriesLeft = retriesLeft;
        this.orderId = orderId;
    }

    @Override
    public void onResult6(int returnCode, Object response) {
        CMPayServerAPI_OLD.CMPaymentConsumeOrderResult oldResult;
        CMPayServerAPI_NEW.CMPaymentBaseResult text
                = null;
        // A null response makes text.parsedResult throw NullPointerException, and a different
        // result type throws ClassCastException; both are caught, leaving oldResult null while
        // text may already be set.
        try {
            text = (CMPayServerAPI_NEW.CMPaymentBaseResult)
                    response;
            oldResult = (CMPayServerAPI_OLD.CMPaymentConsumeOrderResult) text.parsedResult;
        } catch (ClassCastException e) {
            oldResult = null;
            e.printStackTrace();
        } catch (Exception e) {
            oldResult = null;
            e.printStackTrace();
        } catch (Throwable e) {
            oldResult = null;
            e.printStackTrace();
        }

        String responseString = null;
        if (response != null) {
            try {
                // A String reply is kept as is and anything else goes through toString;
                // responseString only feeds status and error messages.
                if (response.getClass().isAssignableFrom(String.class)) {
                    responseString = (String) response;
                } else {
                    responseString = response.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 0 when the reply could not be read as a base result.
        final int cmStatus = text == null ? 0 : text.status;

        // 服务器未返回的字段用本地值补齐
        if (oldResult != null) {
            if (TextUtils.isEmpty(oldResult.code)) {
                oldResult.code = fallbackCode;
            }
            if (TextUtils.isEmpty(oldResult.comId)) {
                oldResult.comId = fallbackComId;
            }
        }

        if (1 == returnCode) {
            // A success code without a parsable body stops with 19001 before anything is consumed.
            if (text == null || oldResult == null) {
                payMgr.reportError(1, 19001,
                        cmStatus, 0L,
                        "(INAPP_OLD) Server side settlement response data format error. (" + autoConsume + ")",
                        responseString);
                return;
            }
            payMgr.recordStatus(true, 0L, cmStatus,
                    0L, null, null);

            // Page tracking and the recharge log run before consumeOldOrder, so they are sent even
            // when consumption then fails with 19002.
            BloodEyeApplication.getInstance().getApplicationContext();
            UaHelper.getInstance();
            UaHelper.trackPage("recharge_success_page");

            // 充值成功打点
            payMgr.logRechargeSuccess(fallbackComId, autoConsume);
            int code = payMgr.consumeOldOrder(purchase, oldResult, null, autoConsume);
            if (code != 0) {
                payMgr.reportError(1, 19002,
                        code, cmStatus,
                        "(INAPP_OLD) Call Google consuming order error. (" + autoConsume + ")",
                        responseString);
            }
        } else {
            // oldResult can only be non-null when text was cast successfully, so text.status below
            // is never read from a null text.
            if (oldResult != null && oldResult.forceConsume) {
                GPBPayloadInApp inApp = new GPBPayloadInApp(purchase);

                GPBillingReporter.report(
                        text.status, fallbackComId, purchase.getPurchaseTime(), purchase.getOrderId(),
                        purchase.getPurchaseToken(), inApp.toString(), fallbackCode, sourceTag);

                payMgr.recordStatus(true, 0L, cmStatus,
                        0L, "force_consume_old", fallbackComId + ":" + fallbackCode + ":" + sourceTag);

                // 充值成功打点
                payMgr.logRechargeSuccess(fallbackComId, autoConsume);
                int code = payMgr.consumeOldOrder(purchase, oldResult, null, autoConsume);
                if (code != 0) {
                    payMgr.reportError(1, 19003,
                            code, cmStatus,
                            "(INAPP_OLD) Call Google consuming order error. " + returnCode + ", " + autoConsume,
                            responseString);
                }
            } else {
                // Each retry passes retriesLeft - 1 to retryOldSettlement; for example 2 hands on
                // 1, and a listener holding 0 reports 19006 instead of retrying.
                if (retriesLeft > 0) {
                    payMgr.recordStatus(false, 19004, cmStatus,
                            0L,
                            "(INAPP_OLD) Retry the settlement from server side " + retriesLeft + ", " + returnCode,
                            responseString);
                    int code = payMgr.retryOldSettlement(purchase, orderId, retriesLeft - 1, autoConsume);
                    if (code != 0) {
                        payMgr.reportError(1, 19005,
                                code, cmStatus,
                                "(INAPP_OLD) Repeated attempts to settle accounts are still incomplete. " + returnCode + ", " + autoConsume,
                                responseString);
                    }
                } else {
                    payMgr.reportError(1, 19006,
                            cmStatus, 0L,
                            "(INAPP_OLD) Failure to consume orders from server side " + returnCode + ", " + autoConsume,
                            responseString);
                }
            }
        }
    }
}
