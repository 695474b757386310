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

    public interface OnCountDownListener {
        void onCountDownTick(long millis);

        void onCountDownFinish();
    }
}
