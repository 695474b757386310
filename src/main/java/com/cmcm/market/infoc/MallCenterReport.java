package com.cmcm.market.infoc;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;

/**
 * Reports of the mall: its entry reported, a page shown or clicked, and an action taken in a
 * purchase result dialog.
 */
public class MallCenterReport {
    public static final String TABLE = "kewl_mall_center";

    private static BaseTracer row(String kind, int value) {
        return new DualTracerImpl(TABLE).put("kind", kind).put("act", value);
    }

    public static void report(int action) {
        row("entry", action).report();
    }

    public static void reportShow(int page) {
        row("show", page).report();
    }

    public static void reportClick(int page) {
        row("click", page).report();
    }

    public static void reportAction(int action) {
        row("action", action).report();
    }
}
