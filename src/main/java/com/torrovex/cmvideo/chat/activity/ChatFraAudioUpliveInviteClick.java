/*
 * Handles the invite dialog's buttons. The detail action opens the invite details URL through
 * ActivityAct in the fragment's context. The share action opens the share dialog.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.cmlive.activity.dialog.InviteDialog;
import com.cmcm.cmlive.activity.dialog.InviteDialogManager;
import com.cmcm.notification.ActivityAct;
import com.cmcm.util.UserUtils;

final class ChatFraAudioUpliveInviteClick implements InviteDialogManager.OnClickBtnListener {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveInviteClick(ChatFraAudioUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClickBtn(int action) {
        if (action == InviteDialog.ACTION_DETAIL) {
            ActivityAct.launch(this.fragment.getContext(), UserUtils.getInviteDetailsUrl(), false);
        } else if (action == InviteDialog.ACTION_SHARE && !this.fragment.shareShowing) {
            this.fragment.showShareDialog();
        }
    }
}
