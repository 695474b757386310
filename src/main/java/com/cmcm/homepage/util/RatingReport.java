package com.cmcm.homepage.util;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;

/**
 * Reports the app-rating prompt: shown (action 1), each answer (2 to 4) with the stars given,
 * where it was asked from, and who answered.
 */
public class RatingReport {

    public static void report(int action, int source, int rating, String userId) {
        BaseTracer tracer = new BaseTracerImpl("kewl_rating");
        tracer.putInt("action", action);
        tracer.putInt("source", source);
        tracer.putInt("rating", rating);
        tracer.putString("userid", userId);
        tracer.report();
    }
}
