/*
 * Maps invite dialog button codes to fragment actions: the positive button opens an activity page,
 * the negative one may close the panel, and any other code is ignored.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.cmlive.activity.dialog.InviteDialog;
import com.cmcm.cmlive.activity.dialog.InviteDialogManager;
import com.cmcm.notification.ActivityAct;
import com.cmcm.util.UserUtils;

/**
 * Handles the invite dialog's buttons.
 */
final class ChatFraUpliveInviteButtonListener implements InviteDialogManager.OnClickBtnListener {
    final ChatFraUplive fragment;

    ChatFraUpliveInviteButtonListener(ChatFraUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClickBtn(int btn) {
        // Positive opens the activity page for the current user.
        if (btn == InviteDialog.BUTTON_POSITIVE) {
            ActivityAct.start(this.fragment.getContext(), UserUtils.getCurrentUserId(), false);
        } else if (btn == InviteDialog.BUTTON_NEGATIVE && !this.fragment.panelShown) {
            this.fragment.closePanel();
        }
    }
}
