package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import com.cm.common.common.AsyncActionCallback;

final class SeatUpdateCallback implements AsyncActionCallback {
    final SevenVcallHostControl control;
    final boolean on;
    final SevenInformationGroupView view;

    SeatUpdateCallback(SevenVcallHostControl control, boolean on, SevenInformationGroupView view) {
        this.control = control;
        this.on = on;
        this.view = view;
    }

    @Override
    public final void onResult(int code, Object data) {
        // The result may arrive off the main thread, so the view work is posted to uiHandler.
        control.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                // The state reported depends only on the requested direction, not on the code, and
                // the voice toggle runs even when the request failed.
                if (on) {
                    control.reportVcallState(10);
                } else {
                    control.reportVcallState(9);
                }
                view.toggleVoiceClosed();
            }
        });
    }
}
