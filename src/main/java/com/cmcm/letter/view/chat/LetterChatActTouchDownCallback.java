package com.cmcm.letter.view.chat;

final class LetterChatActTouchDownCallback implements LetterChatRecyclerView.IOnTouchEventCallBack {
    final LetterChatAct activity;

    LetterChatActTouchDownCallback(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    /**
     * A touch down closes the panels and hides the tip panel if it is visible.
     */
    @Override // com.cmcm.letter.view.chat.LetterChatRecyclerView.IOnTouchEventCallBack
    public final void onTouchDown() {
        this.activity.hidePanels(true);
        if (this.activity.inputPanel.tipPanel.getVisibility() == 0) {
            this.activity.inputPanel.tipPanel.setVisibility(8);
        }
    }
}
