/*
 * Plays the join sound once through the control's pool and prints the stack trace if playback
 * throws.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

public final class SevenVcallAudienceControlJoinSoundRunnable implements java.lang.Runnable {
    final com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl control;

    public SevenVcallAudienceControlJoinSoundRunnable(com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl control) {
        super();
        this.control = control;
    }

    @Override
    public final void run() {
        if ((this.control.soundPool == null) && (this.control.joinSoundId > 0)) {
            return;
        }

        try {
            // Arguments are left and right volume 1, priority 0, loop 0 and playback rate 1.
            this.control.soundPool.play(this.control.joinSoundId, 1f, 1f, 0, 0, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
