/*
 * Stops the activity's audio call whenever the group live members dialog reports that an item was
 * selected. No details of the chosen item reach this callback.
 */
package com.cmcm.letter.view.chat;

import com.cmcm.letter.view.dialog.LetterGroupLiveMembersDialog;

final class LetterChatActLiveMemberClickCallback implements LetterGroupLiveMembersDialog.LetterClickCallBack {
    final LetterChatAct activity;

    LetterChatActLiveMemberClickCallback(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // com.cmcm.letter.view.dialog.LetterGroupLiveMembersDialog.LetterClickCallBack
    public final void onItemSelected() {
        this.activity.stopAudioVcall();
    }
}
