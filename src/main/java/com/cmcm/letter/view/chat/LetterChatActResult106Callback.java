/*
 * Forwards an asynchronous action result to the activity's handler as message 106, with the result
 * object in obj and the code in arg1, so the handler's thread processes it instead of the caller.
 */
package com.cmcm.letter.view.chat;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

final class LetterChatActResult106Callback implements AsyncActionCallback {
    final LetterChatAct activity;

    LetterChatActResult106Callback(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    /**
     * Hands the result and result code to the handler as message 106.
     */
    @Override // com.cm.common.common.AsyncActionCallback
    public final void onResult(int resultCode, Object result) {
        // obtainMessage returns a pooled Message already targeted at this handler; arg2 is left
        // unset.
        Message msg = this.activity.handler.obtainMessage(106);
        msg.obj = result;
        msg.arg1 = resultCode;
        this.activity.handler.sendMessage(msg);
    }
}
