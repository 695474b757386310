/*
 * Reports follow comment and like events, building one BaseTracerImpl per call that carries the
 * result code as source and the type widened to short as content.
 */
package com.cmcm.util;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;

public class FollowReportUtil {
    public static void reportFollowComment(int resultCode, byte type) {
        BaseTracer baseTracer = new BaseTracerImpl("kewl_follow_comment");
        baseTracer.put("source", resultCode);
        baseTracer.put("content", (short)type).report();
    }

    public static void reportFollowLike(int resultCode, byte type) {
        BaseTracer baseTracer = new BaseTracerImpl("kewl_follow_like");
        baseTracer.put("source", resultCode);
        baseTracer.put("content", (short)type).report();
    }

}
