/*
 * Marks the chat adapter's request as succeeded when an async action returns result type 1. Any
 * other result type leaves the flag as it was, and this callback never resets it.
 */
package com.cmcm.letter.view.chat;

import com.cm.common.common.AsyncActionCallback;

final class LetterChatActRequestSucceededCallback implements AsyncActionCallback {
    final LetterChatAct activity;

    LetterChatActRequestSucceededCallback(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // com.cm.common.common.AsyncActionCallback
    public final void onResult(int resultType, Object result) {
        if (resultType == 1) {
            this.activity.chatAdapter.requestSucceeded = true;
        }
    }
}
