package com.cmcm.cmlive.activity.uplivend.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class NewUpLiveEndPresenter$3 extends Handler {

    public NewUpLiveEndPresenter$3(final NewUpLiveEndPresenter presenter, final Looper looper) {
        super(looper);
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 1 acts as a one-second watchdog tick that keeps posting itself until a result
        // arrives.
        if (msg.what == 1) {
            if (presenter.resultReceived) {
                return;
            }
            presenter.retryCount++;
            // After more than 10 ticks, about 10 seconds, the error is shown. view is used here
            // without a null check.
            if (presenter.retryCount > 10) {
                presenter.view.showError();
                return;
            }
            presenter.handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    final NewUpLiveEndPresenter presenter;

}
