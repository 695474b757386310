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
                // Only a request the server accepted (code 1) toggles the voice and is reported;
                // the state reported depends on the requested direction.
                if (code != 1) {
                    return;
                }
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
