/*
 * Lazily builds one Handler on the main looper and routes posts, delayed posts and removals
 * through it.
 */
package com.cm.common.run;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainThreadHandler {
    private static volatile Handler sHandler;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a Handler fully
     * built by another thread. The second check inside the lock stops two threads from each
     * building one.
     */
    public static Handler getHandler() {
        if (sHandler == null) {
            synchronized (MainThreadHandler.class) {
                if (sHandler == null) {
                    sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        getHandler().post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        getHandler().postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        getHandler().removeCallbacks(r);
    }

    /**
     * Runs r at once when called on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable r) {
        if (isMainThread()) {
            // On the main thread r runs before this call returns; from any other thread the call
            // only queues r.
            r.run();
        } else {
            post(r);
        }
    }

    public static void run(Runnable r) {
        runOnMainThread(r);
    }
}
