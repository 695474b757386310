package com.cmcm.market.infoc;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;

/**
 * Reports of the activity centre: its entry shown or clicked, the number of activities the server
 * lists, a tab or activity opened (act with the activity's ids and kind) and the time-limited gift
 * buy buttons. Callers reach it as ActivityCenterReport.Companion, as a Kotlin object's companion.
 */
public class ActivityCenterReport {
    public static final String TABLE = "kewl_activity_center";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        private static BaseTracer row(String kind, int action) {
            return new DualTracerImpl(TABLE).put("kind", kind).put("act", action);
        }

        public void report(int action) {
            row("page", action).report();
        }

        public void report(int action, int secondaryId, int type, int primaryId) {
            row("page", action).put("secondary_id", secondaryId).put("type", type).put("primary_id", primaryId)
                    .report();
        }

        public void reportShow(int source, int secondaryId, int type, int primaryId) {
            row("show", 1).put("source", source).put("secondary_id", secondaryId).put("type", type)
                    .put("primary_id", primaryId).report();
        }

        public void reportClick(int source) {
            row("click", 2).put("source", source).report();
        }

        public void reportBuyClick(int button) {
            row("buy", 2).put("button", button).report();
        }

        public void reportCount(int count) {
            row("count", 1).put("count", count).report();
        }
    }
}
