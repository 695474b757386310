package com.cmcm.util;

import com.cm.kinfoc.base.DualTracerImpl;

/**
 * Measures how long a page takes to start: from its creation (or start()) to its first layout
 * or window focus (startupEndTime), and, for a page that waits for its data, to finish(). It is
 * reported once.
 */
public class StartupController {
    public final String tag;
    public final String name;
    public final boolean isActivity;
    public long startTime;
    public long startupEndTime = 0L;
    public long finishTime = 0L;
    public boolean layoutDone = false;
    public boolean reported = false;

    public StartupController(String tag, String name, boolean isActivity) {
        this.tag = tag;
        this.name = name;
        this.isActivity = isActivity;
        this.startTime = System.currentTimeMillis();
    }

    /** Starts the measure again (a fragment shown later than its creation). */
    public void start() {
        startTime = System.currentTimeMillis();
        startupEndTime = 0L;
        finishTime = 0L;
        layoutDone = false;
        reported = false;
    }

    /** The page's data is shown: reports when the layout is done too. */
    public void finish() {
        if (finishTime == 0L) {
            finishTime = System.currentTimeMillis();
        }
        if (layoutDone) {
            report();
        }
    }

    /** The window got the focus: the page is on screen. */
    public void onWindowFocused() {
        if (!layoutDone) {
            layoutDone = true;
            startupEndTime = System.currentTimeMillis();
            report();
        }
    }

    public synchronized void report() {
        if (reported || startupEndTime == 0L) {
            return;
        }
        reported = true;
        new DualTracerImpl("kewl_page_startup").put("page", tag).put("name", name)
                .put("activity", isActivity ? 1 : 0).put("startup", startupEndTime - startTime)
                .put("finish", finishTime == 0L ? 0L : finishTime - startTime).report();
    }
}
