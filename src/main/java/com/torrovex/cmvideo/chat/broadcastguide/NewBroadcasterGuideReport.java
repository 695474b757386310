/*
 * Reports a guide message action as one "kewl_msg_act" tracer event. The event carries the current
 * account id, the live id, the message type, the act and the kid. A new tracer is built and
 * reported on every call.
 */
package com.torrovex.cmvideo.chat.broadcastguide;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;

public class NewBroadcasterGuideReport {
    public static void report(int type, String liveId, int act, int kid){
        BaseTracer baseTracer =
                DualTracerImpl.newTracer("kewl_msg_act")
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putString("liveid2", liveId);
        baseTracer.putInt("msg_type", type);
        baseTracer.putInt("act", act);
        baseTracer.putInt("kid", kid);
        baseTracer.report();
    }
}
