package com.cmcm.cmlive.activity;

import com.torrovex.cmvideo.chat.bonus.BonusReceiveTaskDialog;

final class UpLiveActivity$4 implements BonusReceiveTaskDialog.IChestResultDialogInterface {
    final UpLiveActivity activity;

    UpLiveActivity$4(UpLiveActivity upLiveActivity) {
        this.activity = upLiveActivity;
    }

    @Override
    public final void onChestResult() {
        // Pauses chat once the chest result is reported.
        this.activity.setChatPaused(true);
    }
}
