package com.cmcm.search.manager;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;

/**
 * Reports what is done on the search, topic, game and country lists: a page shown (action 1) or
 * a video clicked on it (action 2, with its video and user), and how long a page stayed open.
 * The lists call each report under several names.
 */
public class SearchDataReporter {

    /** An action on a list page: the page's source and, for a click, the video and its user. */
    public static void report(int action, String source, String videoId, String userId) {
        BaseTracer tracer = new BaseTracerImpl("kewl_search_action");
        tracer.putInt("action", action);
        tracer.putString("source", source);
        tracer.putString("videoid", videoId);
        tracer.putString("userid", userId);
        tracer.report();
    }

    /**
     * An action on a result row that the server sent with its own report id and data (the
     * interest rows), of the given kind.
     */
    public static void report(int action, String source, String kind, String reportId, String reportData) {
        BaseTracer tracer = new BaseTracerImpl("kewl_search_action");
        tracer.putInt("action", action);
        tracer.putString("source", source);
        tracer.putString("kind", kind);
        tracer.putString("reportid", reportId);
        tracer.putString("reportdata", reportData);
        tracer.report();
    }

    /** How long (in milliseconds) the page of the given kind stayed open. */
    public static void report(int page, long stayTime) {
        BaseTracer tracer = new BaseTracerImpl("kewl_search_staytime");
        tracer.putInt("page", page);
        tracer.put("staytime", stayTime);
        tracer.report();
    }

    public static void reportAction(int action, String source, String videoId, String userId) {
        report(action, source, videoId, userId);
    }

    public static void reportEvent(int action, String source, String videoId, String userId) {
        report(action, source, videoId, userId);
    }

    public static void reportGlobal(int action, String source, String videoId, String userId) {
        report(action, source, videoId, userId);
    }

    public static void reportResultClick(int action, String source, String videoId, String userId) {
        report(action, source, videoId, userId);
    }

    public static void reportStayTime(int page, long stayTime) {
        report(page, stayTime);
    }

    public static void reportDuration(int page, long stayTime) {
        report(page, stayTime);
    }
}
