/*
 * Handles the server's reply to creating a subscription order and, on success, launches the Google
 * Play subscription purchase. The new order id is stored on payMgr.reporter and as
 * payMgr.currentPayload, and it is sent inside a GPBPayloadSubs together with the account id. The
 * Google SKU comes from the server's reply. Failures at each step, from the server call to the
 * launch, are reported through payMgr.reportError with their own code.
 */
package com.torrovex.money;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.cmcm.BloodEyeApplication;
import com.cmcm.gpbilling.GPBillingHelper;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;

/**
 * 服务器创建订阅订单的结果回调，成功后发起 Google 订阅
 */
final class CreateSubsOrderListener implements CMPayServerAPI_NEW.CMPaymentAPIResponseListener {
    /**
     * Never assigned anything but null, so launchPurchaseFlow always receives a null token from
     * this class.
     */
    final String token;
    /**
     * Handed unchanged to launchPurchaseFlow.
     */
    final SkuDetails skuDetails;
    final GPPayMgrNew payMgr;

    CreateSubsOrderListener(GPPayMgrNew payMgr, SkuDetails skuDetails) {
        this.payMgr = payMgr;
        token = null;
        this.skuDetails = skuDetails;
    }

    @Override
    public void onResult6(int returnCode, Object response) {
        String responseString = null;
        CMPayServerAPI_OLD.CMPaymentCreateSubsOrderResult newOrder = null;
        CMPayServerAPI_NEW.CMPaymentBaseResult text
                = null;
        // Any failure to read the reply, including a null response, leaves newOrder null; when
        // returnCode is 1 this is reported below as 25002.
        try {
            text = (CMPayServerAPI_NEW.CMPaymentBaseResult)
                    response;
            newOrder = (CMPayServerAPI_OLD.CMPaymentCreateSubsOrderResult) text.parsedResult;
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (response != null) {
            try {
                if (response.getClass().isAssignableFrom(String.class)) {
                    responseString = (String) response;
                } else {
                    responseString = response.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final int cmStatus = text == null ? 0 : text.status;

        if (1 == returnCode) {
            if (text != null && newOrder != null) {
                payMgr.reporter.orderId = newOrder.orderId;
                payMgr.recordStatus(true, 0L, 0L,
                        0L, null, null);

                payMgr.startLoading(BloodEyeApplication.getInstance().getString(R.string.recharge_order));
                payMgr.reporter.setStep(6);

                GPBPayloadSubs payload = new GPBPayloadSubs(
                        AccountManager.getInstance().getAccountId(), newOrder.orderId);
                String payloadString = payload.toString();
                // An empty payload stops the flow with 25004 before currentPayload is set or
                // Google is called.
                if (payloadString == null || payloadString.isEmpty()) {
                    payMgr.reportError(2, 25004L,
                            0L, 0L,
                            "(SUBS) Unable to build payload information.", responseString);
                    return;
                }
                payMgr.currentPayload = newOrder.orderId;

                String googleSkuId = newOrder.googleSkuId;
                int code;
                int status = 0;
                GPBillingHelper.getInstance();
                code = GPBillingHelper.launchPurchaseFlow(payMgr.activity, googleSkuId,
                        BillingClient.SkuType.SUBS, token, payloadString, skuDetails);
                if (0 != code) {
                    // Maps a non-zero launch code into the 90000 range; for example -3 and 3 both
                    // become 90003, so the sign is lost.
                    status = 90000 + Math.abs(code);
                }
                if (status != 0) {
                    payMgr.reportError(2, 25005L,
                            status, 0L,
                            "(SUBS) The call to subscribe from Google failed " + status,
                            responseString);
                } else {
                    // After a successful launch, the loading text switches from the order-creation
                    // message to the payment message.
                    payMgr.startLoading(BloodEyeApplication.getInstance().getString(R.string.recharge_pay));
                }
            } else {
                payMgr.reportError(2, 25002L,
                        cmStatus, 0L,
                        "(SUBS) The server creates a new order data error.", responseString);
            }
        } else {
            // A return code other than 1 is reported with 25001 and the return code itself, before
            // any data in the reply is used.
            payMgr.reportError(2, 25001L,
                    returnCode, cmStatus,
                    "(SUBS) Server failed to create new order " + returnCode, responseString);
        }
    }
}
