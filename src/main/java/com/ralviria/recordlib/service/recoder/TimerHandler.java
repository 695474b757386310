/*
 * A lazily created singleton that owns one HandlerThread. schedule wraps each task in a
 * self-reposting Runnable stored in mTasks under that task, and cancel removes that wrapper and
 * unposts it. The first run comes one period after scheduling, not at once.
 */
package com.ralviria.recordlib.service.recoder;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs periodic tasks (the live heartbeats) on one background thread: a scheduled task runs every
 * period until it is cancelled. Scheduling a task again replaces its period.
 */
public class TimerHandler {
    private static TimerHandler sIns;

    private final Handler mHandler;
    /**
     * Every access, in schedule, cancel and the wrapper's run, holds this object's lock.
     */
    private final Map<Runnable, Runnable> mTasks = new HashMap<>();

    private TimerHandler() {
        HandlerThread thread = new HandlerThread("TimerHandler");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized TimerHandler getIns() {
        if (sIns == null) {
            sIns = new TimerHandler();
        }
        return sIns;
    }

    public synchronized void schedule(final Runnable task, final long periodMs) {
        if (task == null) {
            return;
        }
        cancel(task);
        Runnable repeating = new Runnable() {
            @Override
            public void run() {
                synchronized (TimerHandler.this) {
                    // A wrapper that has been replaced or cancelled no longer finds itself mapped
                    // and stops, even if it was already dequeued when removeCallbacks ran.
                    if (mTasks.get(task) != this) {
                        return;
                    }
                    // Reposting before task.run keeps the period fixed however long the task
                    // takes. The task itself runs outside the lock, so it can call schedule or
                    // cancel.
                    mHandler.postDelayed(this, periodMs);
                }
                task.run();
            }
        };
        mTasks.put(task, repeating);
        mHandler.postDelayed(repeating, periodMs);
    }

    public synchronized void cancel(Runnable task) {
        Runnable repeating = mTasks.remove(task);
        if (repeating != null) {
            mHandler.removeCallbacks(repeating);
        }
    }
}
