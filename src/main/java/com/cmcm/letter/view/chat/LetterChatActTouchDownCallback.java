/*
 * On a touch down in the chat list, first hides the activity's panels, then sets the input panel's
 * tip panel to gone if it is showing, so a tap on the messages clears both.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

final class LetterChatActTouchDownCallback implements LetterChatRecyclerView.IOnTouchEventCallBack {
    final LetterChatAct activity;

    LetterChatActTouchDownCallback(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // com.cmcm.letter.view.chat.LetterChatRecyclerView.IOnTouchEventCallBack
    public final void onTouchDown() {
        this.activity.hidePanels(true);
        if (this.activity.inputPanel.tipPanel.getVisibility() == View.VISIBLE) {
            this.activity.inputPanel.tipPanel.setVisibility(View.GONE);
        }
    }
}
