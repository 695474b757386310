/*
 * Reports a limited-time-offer event through DualTracerImpl with the account uid, broadcaster uid,
 * record id and offer source, each converted to a string.
 */
package com.cmcm.payment;

import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;

public class RechargeReport {
    public static void reportLimitedOffer(String broadcasterUid, String recordId, int source) {
        // String.valueOf turns a null broadcasterUid or recordId into the text "null".
        DualTracerImpl.create("kewl_limited_time_offer")
                .put("uid", AccountManager.getInstance().getAccountId())
                .put("broadcaster_uid", String.valueOf(broadcasterUid))
                .put("", String.valueOf(recordId))
                .put("time_offer_source", String.valueOf(source))
                .report();
    }
}
