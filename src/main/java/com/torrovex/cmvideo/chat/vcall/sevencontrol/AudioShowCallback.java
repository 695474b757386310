package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import com.cm.common.common.AsyncActionCallback;

final class AudioShowCallback implements AsyncActionCallback {
    final SevenVcallHostControl control;
    final boolean hidden;

    AudioShowCallback(SevenVcallHostControl control, boolean hidden) {
        this.control = control;
        this.hidden = hidden;
    }

    /**
     * Only a request the server accepted (code 1) changes the host's mute; a refused one leaves it
     * as it was and lets the menu take taps again.
     */
    public final void onResult(int code, Object msg) {
        control.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (code != 1) {
                    if (control.vcallDialog != null && control.hostData != null && control.hostData.vCallUser != null) {
                        control.vcallDialog.resetDialog(control.hostData.vCallUser.isHidden, control.modeType);
                    }
                    return;
                }
                if (control.vcallDialog != null) {
                    control.vcallDialog.setMute(control.modeType);
                    control.reportVcallState(26);
                }
                if (control.hostData != null && control.hostData.hostGroupView != null) {
                    // The view and hint callback follow the requested hidden flag; the mute flag
                    // below is toggled instead.
                    control.hostData.hostGroupView.setAudioShow(!hidden);
                }
                if (control.hintCallback != null) {
                    control.hintCallback.setAudioOn(!hidden);
                }
                if (control.hostData != null && control.hostData.vCallUser != null) {
                    // This flips the flag rather than setting it from hidden, so repeated
                    // callbacks can leave it out of step with the view.
                    control.hostData.vCallUser.isHidden = !control.hostData.vCallUser.isHidden;
                }
            }
        });
    }
}
