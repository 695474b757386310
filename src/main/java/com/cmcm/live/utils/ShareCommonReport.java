/*
 * Sends one share event through a dual tracer, writing each argument under a fixed key along with
 * the current account id.
 */
package com.cmcm.live.utils;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;

public class ShareCommonReport {
    public static void reportShareEvent(int act, int kid2, int shareFrom, String buid, String topic, int viewerCount,
                                        String comment, int source, String recomTag) {

        BaseTracer baseTracer = DualTracerImpl.create("kewl_190004");
        baseTracer.putInt("kid", act);
        baseTracer.putInt("kid2", kid2);
        baseTracer.putInt("source", shareFrom);
        // The keys do not follow the parameter names: buid goes under liveid2, topic under buid,
        // viewerCount under act, comment under viewer and recomTag under topic.
        BaseTracer tracer = baseTracer.putString("liveid2", buid)
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putString("buid", topic);
        tracer.putInt("act", viewerCount);
        tracer.putString("viewer", comment);
        tracer.putInt("vidtype", source);
        tracer.putString("topic", recomTag).report();
    }
}
