/*
 * Reacts to the invite dialog's button clicks for the watch-live fragment, reading its
 * pending-switch flag and calling back into it.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.cmlive.activity.dialog.InviteDialog;
import com.cmcm.cmlive.activity.dialog.InviteDialogManager;
import com.cmcm.notification.ActivityAct;
import com.cmcm.util.UserUtils;

/**
 * Detail opens the invite page; share leaves the host view unless a switch is pending.
 */
final class ChatFraWatchLiveInviteButtonListener implements InviteDialogManager.OnClickBtnListener {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveInviteButtonListener(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onClickBtn(int action) {
        // Any other action, or share while hasPendingSwitch is set, does nothing.
        if (action == InviteDialog.ACTION_DETAIL) {
            ActivityAct.launch(this.fragment.getContext(), UserUtils.getInviteDetailsUrl(), false);
        } else if (action == InviteDialog.ACTION_SHARE && !this.fragment.hasPendingSwitch) {
            this.fragment.onHostLeave();
        }
    }
}
