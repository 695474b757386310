/*
 * Runs tasks on one shared ThreadPoolExecutor of daemon threads, which do not keep the process
 * alive. Each task given to execute is wrapped so that, while it runs, its thread carries the
 * task's name and Android thread priority, then gets its old name back. The post methods are plain
 * aliases of execute.
 */
package com.cm.common.run;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of background threads for longer work; a task may carry a name (its thread is named
 * after it while it runs) and a priority (android.os.Process thread priority).
 */
public class BackgroundThreadPool {
    private static final AtomicInteger sCount = new AtomicInteger(1);
    /**
     * The LinkedBlockingQueue is unbounded, and the executor adds threads beyond the core size
     * only when the queue refuses a task, which never happens here. So at most four threads run,
     * and further tasks wait in submission order.
     */
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(4, 8, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BackgroundPool-" + sCount.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    });

    static {
        // Idle core threads also end after the 30-second keep-alive, so an idle pool holds no
        // threads.
        sExecutor.allowCoreThreadTimeOut(true);
    }

    public static ExecutorService getExecutor() {
        return sExecutor;
    }

    public static void execute(Runnable r) {
        execute(r, null, android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static void execute(Runnable r, String name) {
        execute(r, name, android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static void execute(final Runnable r, final String name, final int priority) {
        if (r == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Thread t = Thread.currentThread();
                String old = t.getName();
                if (name != null) {
                    t.setName(name);
                }
                try {
                    // Any failure to set the priority is ignored and the task still runs. The
                    // priority is not put back afterwards, so a task handed straight to
                    // getExecutor() runs at whatever priority the thread last had.
                    android.os.Process.setThreadPriority(priority);
                } catch (Throwable ignored) {
                }
                try {
                    r.run();
                } finally {
                    // In finally, so the old name comes back even when r throws.
                    t.setName(old);
                }
            }
        });
    }

    public static void post(Runnable r) {
        execute(r);
    }

    public static void post(Runnable r, String name) {
        execute(r, name);
    }

    public static void post(Runnable r, String name, int priority) {
        execute(r, name, priority);
    }
}
