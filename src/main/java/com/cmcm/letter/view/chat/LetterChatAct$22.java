package com.cmcm.letter.view.chat;

import com.cm.common.common.AsyncActionCallback;

final class LetterChatAct$22 implements AsyncActionCallback {
    final /* synthetic */ LetterChatAct activity;

    LetterChatAct$22(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    /**
     * The result is posted to the handler rather than handled on the calling thread.
     */
    @Override // com.cm.common.common.AsyncActionCallback
    public final void onResult(int resultCode, Object result) {
        this.activity.handler.post(new LetterChatAct$22$1(this, result, resultCode));
    }
}
