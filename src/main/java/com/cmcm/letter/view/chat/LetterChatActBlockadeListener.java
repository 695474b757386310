/*
 * Forwards blockade change notices to the activity's onBlockadeChanged. The bRefreshAll flag is
 * not passed on, so every change reaches the activity the same way.
 */
package com.cmcm.letter.view.chat;

final class LetterChatActBlockadeListener implements ChatBlockadeInterface {
    final LetterChatAct activity;

    LetterChatActBlockadeListener(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // com.cmcm.letter.view.chat.ChatBlockadeInterface
    public final void onBlockadeChanged(boolean bRefreshAll) {
        this.activity.onBlockadeChanged();
    }
}
