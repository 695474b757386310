/*
 * Passes each tick and the finish of a MyCountDownTimer on to the listener the given CustomTimer
 * holds at that moment, cancelling that timer on finish.
 */
package com.cmcm.user.World.widget;

import com.cmcm.util.MyCountDownTimer;

public final class CountDownForwarder implements MyCountDownTimer.CountDownLitener {
    final CustomTimer timer;

    public CountDownForwarder(CustomTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void onFinish() {
        timer.timer.cancel();
        if (timer.listener != null) timer.listener.onCountDownFinish();
    }

    @Override
    public final void onTick(long millis) {
        if (timer.listener != null) timer.listener.onCountDownTick(millis);
    }
}
