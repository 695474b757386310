/*
 * Passes a chest result from the dialog back to the player fragment, which refreshes its chest
 * state and then its bonus state, both with true.
 */
package com.cmcm.cmlive.activity;

import com.torrovex.cmvideo.chat.bonus.BonusReceiveTaskDialog;

final class CMVideoPlayerFragmentChestResultListener implements BonusReceiveTaskDialog.IChestResultDialogInterface {
    final CMVideoPlayerFragment fragment;

    CMVideoPlayerFragmentChestResultListener(CMVideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChestResult() {
        fragment.refreshChest(true);
        fragment.refreshBonus(true);
    }
}
