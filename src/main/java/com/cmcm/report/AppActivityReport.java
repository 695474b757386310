package com.cmcm.report;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;

/**
 * Reports what the user did with an operation item (a push, a banner, a pop-up, a system
 * message): its url or id, texts, and the action (1 shown, 2 clicked, others by caller).
 */
public class AppActivityReport {
    public static final String TABLE = "kewl_app_activity";

    private static BaseTracer row(int action) {
        return new DualTracerImpl(TABLE).put("act", action);
    }

    public static void report(String url, String title, String id, String image, int type, String extra,
                              int action) {
        row(action).put("url", url).put("title", title).put("id", id).put("image", image).put("type", type)
                .put("extra", extra).report();
    }

    public static void report(String url, String title, String id, String image, int type, String extra,
                              int action, String tag) {
        row(action).put("url", url).put("title", title).put("id", id).put("image", image).put("type", type)
                .put("extra", extra).put("tag", tag).report();
    }

    public static void report(int type, String action, String trigger, String extra, int source, int act) {
        row(act).put("type", type).put("action", action).put("trigger", trigger).put("extra", extra)
                .put("source", source).report();
    }

    public static void report(String url, String from, int action, String title, String extra, String gotoValue) {
        row(action).put("url", url).put("from", from).put("title", title).put("extra", extra)
                .put("goto", gotoValue).report();
    }

    /** An operation card of the home page: shown (1) or clicked (2) at its position. */
    public static void reportOperation(String url, String title, int position, int action, String id, String image,
                                       int gotoType) {
        row(action).put("url", url).put("title", title).put("pos", position).put("id", id).put("image", image)
                .put("goto", gotoType).report();
    }

    public static void reportActivity(String url, String title, int action, String id, String extra) {
        row(action).put("url", url).put("title", title).put("id", id).put("extra", extra).report();
    }

    public static void report(int unread, String uid, String msgId, String subType, String content, int action) {
        row(action).put("unread", unread).put("uid", uid).put("id", msgId).put("type", subType)
                .put("content", content).report();
    }

    /** A system message of the letter list: shown (3), clicked (6) or opened in its chat (4). */
    public static void report(String msgId, String uid, String title, String content, String link, int action) {
        row(action).put("id", msgId).put("uid", uid).put("title", title).put("content", content).put("url", link)
                .report();
    }

    /** An event of a room's operation entry, by its page url and activity id, of the given type. */
    public static void report(String url, String id, int type, int action, String title, String extra) {
        row(action).put("url", url).put("id", id).put("type", type).put("title", title).put("extra", extra)
                .report();
    }
}
