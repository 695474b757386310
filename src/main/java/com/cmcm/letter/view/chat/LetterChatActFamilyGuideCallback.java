/*
 * Opens the family privilege page when the privilege entry in the guide dialog is clicked.
 */
package com.cmcm.letter.view.chat;

import com.cmcm.letter.view.ui.FamilyGuideDialog;
import com.cmcm.letter.view.ui.FamilyPrivilegeConfig;
import com.cmcm.notification.ActivityAct;

final class LetterChatActFamilyGuideCallback implements FamilyGuideDialog.CallBack {
    final LetterChatAct activity;

    LetterChatActFamilyGuideCallback(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // com.cmcm.letter.view.ui.FamilyGuideDialog.CallBack
    public final void onPrivilegeClick() {
        // The URL is built from the current chat's group id, so chatInfo must be set before the
        // dialog can call back.
        String url = FamilyPrivilegeConfig.getPrivilegeUrl(this.activity.chatInfo.groupId);
        ActivityAct.launch(this.activity, url, true);
    }
}
