/*
 * Runs on the control's uiHandler and applies the requested nine-seat mode only when the reply
 * code is 1; other codes change nothing.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

final class NineModeResultRunnable implements Runnable {
    final NineModeCallback owner;
    final int code;

    NineModeResultRunnable(NineModeCallback owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        if (code == 1 && owner.applied) {
            owner.control.setNineBeamMode(owner.mode);
        }
    }
}
