/*
 * Starts one HandlerThread on first use and posts every task to its looper, so tasks run one at a
 * time in the order posted.
 */
package com.cm.common.run;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One thread for file and database work, in post order.
 */
public class IOThreadHandler {
    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread t = new HandlerThread("IOThreadHandler");
            t.start();
            sHandler = new Handler(t.getLooper());
        }
        return sHandler;
    }

    public static void post(Runnable r) {
        getHandler().post(r);
    }
}
