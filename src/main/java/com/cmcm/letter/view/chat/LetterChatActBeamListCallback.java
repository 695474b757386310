/*
 * Receives the result of a beam-list request and moves its handling onto the activity's handler,
 * choosing either a success runnable or a failure runnable.
 */
package com.cmcm.letter.view.chat;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.vcall.msg.GroupAudioBeamListMessage;

final class LetterChatActBeamListCallback implements AsyncActionCallback {
    final LetterChatAct activity;

    LetterChatActBeamListCallback(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // com.cm.common.common.AsyncActionCallback
    public final void onResult(int resultCode, Object result) {
        // Only result code 1 with a GroupAudioBeamListMessage.Result object reaches the success
        // path; any other code, a null result or any other object type goes to the failure
        // runnable.
        if (resultCode != 1 || result == null || !(result instanceof GroupAudioBeamListMessage.Result)) {
            this.activity.handler.post(new LetterChatActBeamListFailureRunnable(this));
        } else {
            this.activity.handler.post(new LetterChatActBeamListResultRunnable(this, result));
        }
    }
}
