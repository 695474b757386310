/*
 * Handles a click on a second back control in the same way as the main one. It sets the dialog
 * open and close animations, then calls the activity's handleBackClick.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.cmcm.live.R;

class LetterChatActSpareBackClickListener implements View.OnClickListener {
    final LetterChatAct activity;

    LetterChatActSpareBackClickListener(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.overridePendingTransition(R.anim.dialog_activity_open, R.anim.dialog_activity_close);
        this.activity.handleBackClick();
    }
}
