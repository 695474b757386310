package com.cmcm.util;

import android.os.CountDownTimer;

/**
 * A countdown of millisInFuture in countDownInterval ticks (each tick told the time left), then
 * finished; it can be cancelled and started again.
 */
public abstract class CountDownTimerUtil {
    private final CountDownTimer timer;

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimerUtil.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownTimerUtil.this.onFinish();
            }
        };
    }

    public final CountDownTimerUtil start() {
        timer.start();
        return this;
    }

    public final void cancel() {
        timer.cancel();
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
