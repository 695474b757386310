/*
 * Shows a countdown as hours, minutes and seconds. setTime stores and shows the remaining
 * milliseconds, start fixes an end moment on SystemClock.elapsedRealtime and runs tick, and tick
 * reposts itself through postDelayed until the end. That clock ignores wall-clock changes and
 * keeps counting through device sleep. start calls stop first, so only one chain of ticks runs at
 * a time.
 */
package com.cmcm.market.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * 倒计时：以 时:分:秒 显示剩余时间，每秒刷新，到零时通知监听者一次。
 */
public class TimeCountDownView extends AppCompatTextView {

    public interface CountDownListener {
        void onCountDownFinish();
    }

    private CountDownListener listener;
    /**
     * tick keeps this current, so after stop a later start resumes from what was left.
     */
    private long remainMillis;
    private long endAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after stop cleared the flag does nothing.
            if (!running) {
                return;
            }
            long left = endAt - SystemClock.elapsedRealtime();
            // The listener fires once per start: running is cleared and no further tick is posted.
            if (left <= 0) {
                running = false;
                remainMillis = 0;
                show(0);
                if (listener != null) {
                    listener.onCountDownFinish();
                }
                return;
            }
            remainMillis = left;
            show(left);
            // The next tick lands on the next whole second of the remaining time.
            long delay = left % 1000;
            postDelayed(this, delay == 0 ? 1000 : delay);
        }
    };

    public TimeCountDownView(Context context) {
        super(context);
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * The time left, in milliseconds; shown at once, counted down from start.
     */
    public final void setTime(long millis) {
        // Negative input is clamped to 0. While running, the next tick redraws from the old end
        // time, so start must be called again for the new value to count.
        this.remainMillis = Math.max(0, millis);
        show(this.remainMillis);
    }

    public final void start() {
        // Removes any pending tick before the new end time is set.
        stop();
        running = true;
        endAt = SystemClock.elapsedRealtime() + remainMillis;
        tick.run();
    }

    public final void stop() {
        running = false;
        removeCallbacks(tick);
    }

    private void show(long millis) {
        // Rounded up, so the last second shows 00:00:01 until it ends.
        long seconds = (millis + 999) / 1000;
        // Hours do not wrap at 24: 90061 seconds shows 25:01:01.
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
    }
}
