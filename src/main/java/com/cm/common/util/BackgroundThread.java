/*
 * Keeps one background looper thread for the whole process, started lazily on first use, and hands
 * out a Handler bound to it. The static post, postDelayed and removeCallbacks calls all run
 * through that handler. get, getHandler and ensure share the class lock, so only one thread is
 * ever created.
 */
package com.cm.common.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One shared background thread with a looper, for short work off the main thread.
 */
public class BackgroundThread extends HandlerThread {
    private static BackgroundThread sInstance;
    private static Handler sHandler;

    public BackgroundThread() {
        super("BackgroundThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    public BackgroundThread(String name) {
        super(name, android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Creates, starts and binds the handler in one locked step. getLooper waits until the started
     * thread has prepared its looper, so sHandler is never bound to a missing looper.
     */
    private static synchronized void ensure() {
        if (sInstance == null) {
            sInstance = new BackgroundThread();
            sInstance.start();
            sHandler = new Handler(sInstance.getLooper());
        }
    }

    public static synchronized BackgroundThread get() {
        ensure();
        return sInstance;
    }

    public static synchronized Handler getHandler() {
        ensure();
        return sHandler;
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
     * Sleeps the calling thread, not the background thread, because Thread.sleep is static.
     */
    public static void sleep(int millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
