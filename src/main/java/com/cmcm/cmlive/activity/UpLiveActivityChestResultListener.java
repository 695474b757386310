/*
 * Passes a chest-result dialog's callback to the live activity it was built with, which holds the
 * chat state this listener changes.
 */
package com.cmcm.cmlive.activity;

import com.torrovex.cmvideo.chat.bonus.BonusReceiveTaskDialog;

final class UpLiveActivityChestResultListener implements BonusReceiveTaskDialog.IChestResultDialogInterface {
    final UpLiveActivity activity;

    UpLiveActivityChestResultListener(UpLiveActivity upLiveActivity) {
        this.activity = upLiveActivity;
    }

    @Override
    public final void onChestResult() {
        // Pauses chat once the chest result is reported.
        this.activity.setChatPaused(true);
    }
}
