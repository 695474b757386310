/*
 * Server reply handler for a nine-seat mode request. It moves the reply onto the control's
 * uiHandler through NineModeResultRunnable, which applies the stored mode on success.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;

final class NineModeCallback implements AsyncActionCallback {
    final SevenVcallHostControl control;
    final boolean applied;
    final Beam9DimensUtils.NineBeamMode mode;

    NineModeCallback(SevenVcallHostControl control, Beam9DimensUtils.NineBeamMode mode) {
        this.control = control;
        // applied is always true here, so the runnable's check turns on the result code alone.
        this.applied = true;
        this.mode = mode;
    }

    @Override
    public final void onResult(int code, Object data) {
        control.uiHandler.post(new NineModeResultRunnable(this, code));
    }
}
