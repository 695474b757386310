package com.cmcm.dynamic.presenter;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;

/**
 * Reports what was done with short videos: the ids whose share invitation showed, whose share
 * finished and that played to the end, the ids delivered to a list, and the id with its watched
 * seconds ("id#seconds").
 */
public class ShortVideoReporter {

    public static void report(String inviteShown, String shared, String playedThrough, String delivered,
                              String watched) {
        BaseTracer tracer = new BaseTracerImpl("kewl_short_video");
        tracer.putString("invite", inviteShown);
        tracer.putString("share", shared);
        tracer.putString("loop", playedThrough);
        tracer.putString("deliver", delivered);
        tracer.putString("duration", watched);
        tracer.report();
    }
}
