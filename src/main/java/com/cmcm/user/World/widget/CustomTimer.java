package com.cmcm.user.World.widget;

import com.cmcm.util.MyCountDownTimer;

/**
 * Lazily created process-wide holder for a countdown timer and its listener. The fields are public
 * and set directly by callers.
 */
public class CustomTimer {

    public long countDownMillis;
    public MyCountDownTimer timer;
    private Object lock = new Object();
    private static CustomTimer instance;

    /**
     * Double-checked creation; the field is not volatile.
     */
    public static CustomTimer getInstance() {
        if (instance == null) {
            synchronized (CustomTimer.class) {
                if (instance == null) {
                    instance = new CustomTimer();
                }
            }
        }
        return instance;
    }

    public OnCountDownListener listener;

    public final void setTime(long millis) {
        countDownMillis = millis;
    }

    public final void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Restarts the shared count-down from countDownMillis, cancelling the one running; the
     * CountDownForwarder hands each second and the end to the listener set at that moment, so the
     * last card bound gets them.
     */
    public final void start() {
        synchronized (lock) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new MyCountDownTimer(countDownMillis, 1000L);
            timer.listener = new CountDownForwarder(this);
            timer.start();
        }
    }

    public interface OnCountDownListener {
        void onCountDownTick(long millis);

        void onCountDownFinish();
    }
}
