/*
 * Sends first-recharge analytics events through DualTracerImpl, each tagged with the signed-in
 * account id as userid2 and the given room id as liveid2. reportFirstCharge also stores its source
 * in lastSource, a static field shared by all callers.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;

/**
 * 第一次充值上报
 */
public class FirstRechargeReport {
    public static int lastSource = 0;

    public FirstRechargeReport() {}

    public static void reportFirstCharge(String globalid, String playId, int source, int step, String orderId) {
        // Holds the latest source until the next call, and 0 before any call.
        lastSource = source;
        BaseTracer tracer = DualTracerImpl
                .create("kewl_first_charge")
                .putString("u_userid", playId)
                .putString("liveid2", globalid)
                .putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.putInt("sorce", source);
        tracer.putInt("fr_step", step);
        BaseTracer tracer2 = tracer.putString("fr_orderid", orderId);
        // act is fixed at 0 for this event, as bubble_type is fixed at 1 below; only the arguments
        // vary.
        tracer2.putInt("act", 0);
        tracer2.report();
    }

    public static void reportMsgAct(String globalid, int msgType, int act, int kid) {
        BaseTracer tracer = DualTracerImpl
                .create("kewl_msg_act")
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putString("liveid2", globalid);
        tracer.putInt("msg_type", msgType);
        tracer.putInt("act", act);
        tracer.putInt("kid", kid);
        tracer.report();
    }

    public static void reportBubbleAct(String globalid, int act) {
        BaseTracer tracer = DualTracerImpl
                .create("kewl_bubble_act")
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putString("liveid2", globalid);
        tracer.putInt("bubble_type", 1);
        tracer.putInt("act", act);
        tracer.report();
    }
}
