package com.cmcm.shortvideo.presenter;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;

import java.util.Map;

/**
 * Reports how often short videos played on a page: the ids and their play counts, each joined by
 * commas in the same order.
 */
public class ShortVidReporter {

    public static class ReportParams {
        public String ids = "";
        public String counts = "";
    }

    /** The page's play counts as the two joined lists, or null with no counts. */
    public static ReportParams buildParams(Map<String, Integer> playCounts) {
        if (playCounts == null) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        StringBuilder counts = new StringBuilder();
        for (Map.Entry<String, Integer> entry : playCounts.entrySet()) {
            if (ids.length() > 0) {
                ids.append(',');
                counts.append(',');
            }
            ids.append(entry.getKey());
            counts.append(entry.getValue());
        }
        ReportParams params = new ReportParams();
        params.ids = ids.toString();
        params.counts = counts.toString();
        return params;
    }

    public static void report(String ids, String counts, String page) {
        BaseTracer tracer = new BaseTracerImpl("kewl_short_video_play");
        tracer.putString("vids", ids);
        tracer.putString("counts", counts);
        tracer.putString("page", page);
        tracer.report();
    }
}
