/*
 * Runs a scroll callback repeatedly on a Handler. start posts the task after intervalMillis, and
 * each run calls the listener and then reposts itself. The loop continues until stop clears the
 * queue, or until a run finds no listener and clears the running flag.
 */
package com.cmcm.user.World.widget;

import android.os.Handler;

public class HandlerTimer {
    private int intervalMillis = 3000;
    private Handler handler = new Handler();
    OnShouldScrollListener listener;
    private boolean running = false;
    private Runnable scrollTask = new Runnable() {
        @Override
        public final void run() {
            // With no listener the task stops rescheduling itself and clears the running flag.
            if (listener != null) {
                listener.onShouldScroll();
                // Clearing every pending message before reposting leaves exactly one queued copy
                // of the task, even if start was called more than once.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this, intervalMillis);
            } else {
                running = false;
            }
        }
    };

    public final synchronized void start() {
        if (handler != null) {
            handler.postDelayed(scrollTask, intervalMillis);
            running = true;
        }
    }

    public final synchronized void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            running = false;
        }
    }

    public final boolean isRunning() {
        return handler != null && running;
    }

    public interface OnShouldScrollListener {
        void onShouldScroll();
    }
}
