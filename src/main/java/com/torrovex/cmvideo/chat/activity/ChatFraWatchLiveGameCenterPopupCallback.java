/*
 * Opens or closes the game-center dialog when the bottom-entry popup is toggled. On show, it
 * builds a GameCenterDialog from the given entries plus the manager's game list, click listener,
 * vid and user id. It shows the dialog under the tag "gamecenter" and reports event 1723. On hide,
 * it asks the manager to dismiss its dialog.
 */
package com.torrovex.cmvideo.chat.activity;

import android.app.Activity;

import com.cm.util.PostALGDataUtil;
import com.torrovex.cmvideo.chat.gamecenter.GameCenterDialog;
import com.torrovex.cmvideo.chat.gamecenter.GameCenterManager;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.entry.ILiveBottomEntryPresenter;

import java.util.List;

final class ChatFraWatchLiveGameCenterPopupCallback implements ILiveBottomEntryPresenter.ShowPopupWindowShowCallBack {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveGameCenterPopupCallback(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onPopupShown(boolean show, List<ConfigEntry> list) {
        // Nothing happens when the manager or fragment manager is missing or state is already
        // saved. Committing a fragment transaction after state is saved throws
        // IllegalStateException.
        if (this.fragment.gameCenterManager != null && this.fragment.getFragmentManager() != null && !this.fragment.getFragmentManager().isStateSaved()) {
            if (show) {
                GameCenterManager gameCenterManager = this.fragment.gameCenterManager;
                Activity activity = gameCenterManager.activity;
                // A missing, finishing or destroyed activity means no dialog and no report.
                boolean canShow = (activity == null || activity.isFinishing() || gameCenterManager.activity.isDestroyed()) ? false : true;
                if (canShow) {
                    // The new dialog replaces whatever gameCenterManager.dialog held before.
                    gameCenterManager.dialog = GameCenterDialog.newInstance(list, gameCenterManager.gameList, gameCenterManager.itemClickListener, gameCenterManager.vid, gameCenterManager.userId);
                    gameCenterManager.dialog.show(gameCenterManager.activity.getSupportFragmentManager(), "gamecenter");
                    PostALGDataUtil.report(1723);
                    return;
                }
                return;
            }
            // Hiding runs only under the same checks, so a hide that arrives after state is saved
            // leaves the dialog in place.
            this.fragment.gameCenterManager.dismissDialog();
        }
    }
}
