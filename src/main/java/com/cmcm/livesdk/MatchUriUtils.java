/*
 * Reports one step of a payment as a single tracer event named kewl_twoo_payprocess, with caching
 * off and reporting forced. The event carries the current account id as the operator, the source
 * type, step, order id, gold and added gold. Each call sends one event at once.
 */
package com.cmcm.livesdk;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;

public class MatchUriUtils {

    public static void reportPayProcess(int srcType, int step, String orderId, int
            gold, int addGold) {
        BaseTracer tracer = new DualTracerImpl("kewl_twoo_payprocess")
                .setUseCache(false)
                .setForceReport(true)
                .putString("pay_operator", AccountManager.getInstance().getAccountId());
        tracer.putInt("pay_srctype", srcType);
        tracer.putInt("pay_step", step);
        BaseTracer orderTracer = tracer.putString("twoo_orderid", orderId);
        orderTracer.putInt("gold", gold);
        orderTracer.putInt("add_gold", addGold);
        orderTracer.report();
    }
}
