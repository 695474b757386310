/*
 * Runnable that, in PC live mode, sends the activity's current live statistics through its IM
 * state machine.
 */
package com.cmcm.cmlive.activity;

final class UpLiveActivityPcLiveStatTask implements Runnable {
    final UpLiveActivity activity;

    UpLiveActivityPcLiveStatTask(UpLiveActivity upLiveActivity) {
        this.activity = upLiveActivity;
    }

    @Override
    public final void run() {
        // Skipped unless PC live mode is on and both the state machine and the hint manager exist.
        if (this.activity.isPcLiveMode() && this.activity.imStateMachine != null && this.activity.hintManager != null) {
            // Several numeric arguments are fixed at 0. Without a link callback, the link type and
            // link state are sent as 1 and the link extra as an empty string.
            this.activity.imStateMachine.sendLiveStat(0L, 0L, 0L, 0L, 0L, 0L, this.activity.bitrateUnstable, this.activity.viewerCount, this.activity.praiseCount, this.activity.anchorCoins, this.activity.roomState, this.activity.minGiftGold, this.activity.hotValue, this.activity.suvCount, 0L, this.activity.heatValue, "", this.activity.callBack == null ? 1 : this.activity.callBack.getLinkType(), this.activity.anchorLeft, this.activity.callBack == null ? 1 : this.activity.callBack.getLinkState(), this.activity.callBack == null ? "" : this.activity.callBack.getLinkExtra(), 0, 0);
        }
    }
}
