/*
 * Handles the server's reply to a query for optional order information after a purchase is
 * settled. On a returnCode of 1 the parsed result is applied through payMgr.handler: a positive
 * financeGold becomes the new balance. Then, depending on notifyUser, either the user is notified
 * through notifyResult or success is only recorded. On any other code the query is retried through
 * payMgr.retrySettlement with one fewer attempt, and it is reported as an error once retriesLeft
 * is zero.
 */
package com.torrovex.money;

import com.android.billingclient.api.Purchase;
import com.cmcm.user.account.AccountManager;

/**
 * 查询订单附加信息的结果回调，成功时更新余额
 */
final class OrderOptionalInfoListener
        implements CMPayServerAPI_NEW.CMPaymentAPIResponseListener {
    final Purchase purchase;
    final boolean notifyUser;
    /**
     * Attempts still allowed; with 0, the next failure reports 28006 instead of retrying.
     */
    final int retriesLeft;
    /**
     * Kept only so that a retry can pass both results back to retrySettlement.
     */
    final CMPayServerAPI_OLD.CMPaymentConsumeOrderResult oldResult;
    final CMPayServerAPI_NEW.CMPaymentConsumeOrderResult newResult;
    final GPPayMgrNew payMgr;

    OrderOptionalInfoListener(GPPayMgrNew payMgr, Purchase purchase, boolean notifyUser,
                              int retriesLeft,
                              CMPayServerAPI_OLD.CMPaymentConsumeOrderResult oldResult,
                              CMPayServerAPI_NEW.CMPaymentConsumeOrderResult newResult) {
        this.payMgr = payMgr;
        this.purchase = purchase;
        this.notifyUser = notifyUser;
        this.retriesLeft = retriesLeft;
        this.oldResult = oldResult;
        this.newResult = newResult;
    }

    @Override
    public void onResult6(final int returnCode, Object response) {
        CMPayServerAPI_NEW.QueryOrderOptionalResult optional;
        CMPayServerAPI_NEW.CMPaymentBaseResult text
                = null;
        // A null response or a result of another type leaves optional null; with returnCode 1 that
        // is reported as 28001.
        try {
            text = (CMPayServerAPI_NEW.CMPaymentBaseResult)
                    response;
            optional = (CMPayServerAPI_NEW.QueryOrderOptionalResult) text.parsedResult;
        } catch (ClassCastException e) {
            optional = null;
            e.printStackTrace();
        } catch (Exception e) {
            optional = null;
            e.printStackTrace();
        } catch (Throwable e) {
            optional = null;
            e.printStackTrace();
        }

        String responseString = null;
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
            if (text == null || optional == null) {
                payMgr.reportError(1, 28001,
                        cmStatus, 0L,
                        "Query order optional info response data null.",
                        responseString);
                return;
            }
            // Final copies are needed because optional is assigned in several branches and could
            // not otherwise be captured by the anonymous Runnable.
            final CMPayServerAPI_NEW.QueryOrderOptionalResult finalOptional = optional;
            final int finalCmStatus = cmStatus;

            // Balance and UI updates are posted to payMgr.handler and run there later, after this
            // method has returned.
            payMgr.handler.post(new Runnable() {
                @Override
                public void run() {
                    // A financeGold of 0 or less leaves the balance and the UI untouched.
                    if (finalOptional.financeGold > 0) {
                        AccountManager.getInstance().setBalance(finalOptional.financeGold);
                        if (payMgr.uiCallback != null) {
                            payMgr.uiCallback.onBalanceChanged(purchase.getSku(), finalOptional.financeGold);
                        }
                    }
                    if (notifyUser) {
                        payMgr.notifyResult(true, purchase.getSku(), finalOptional,
                                1, 0L, 0L, 0L, null, null);
                    } else {
                        payMgr.recordStatus(true, 0L, finalCmStatus,
                                0L, null, null);
                    }
                }
            });
        } else {
            if (retriesLeft > 0) {
                payMgr.recordStatus(false, 28004L, cmStatus,
                        0L,
                        "Failure to query order optional info " + retriesLeft + ", " +
                                returnCode, responseString);
                // For example, with retriesLeft 2 the retry is given 1; a failure to start that
                // retry is reported at once as 28005.
                int code = payMgr.retrySettlement(purchase, oldResult, newResult, notifyUser, retriesLeft - 1);
                if (code != 0) {
                    payMgr.reportError(1, 28005L,
                            code, cmStatus,
                            "Failure to query order optional info " + returnCode,
                            responseString);
                }
            } else {
                payMgr.reportError(1, 28006L,
                        cmStatus, 0L,
                        "Failure to query order optional info " + returnCode,
                        responseString);
            }
        }
    }
}
