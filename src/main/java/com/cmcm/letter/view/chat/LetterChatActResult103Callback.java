/*
 * Hands an async result to the activity's handler as a posted runnable. That runnable then sends
 * message 103 carrying the result and the code.
 */
package com.cmcm.letter.view.chat;

import com.cm.common.common.AsyncActionCallback;

final class LetterChatActResult103Callback implements AsyncActionCallback {
    final LetterChatAct activity;

    LetterChatActResult103Callback(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // com.cm.common.common.AsyncActionCallback
    public final void onResult(int resultCode, Object result) {
        this.activity.handler.post(new LetterChatActResult103Runnable(this, result, resultCode));
    }
}
