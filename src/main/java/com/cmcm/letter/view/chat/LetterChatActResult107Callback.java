/*
 * Sends an async result to the activity's handler as message 107, with the result in obj and the
 * code in arg1.
 */
package com.cmcm.letter.view.chat;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

final class LetterChatActResult107Callback implements AsyncActionCallback {
    final LetterChatAct activity;
    final int tag;

    LetterChatActResult107Callback(LetterChatAct letterChatAct, int tag) {
        this.activity = letterChatAct;
        this.tag = tag;
    }

    @Override // com.cm.common.common.AsyncActionCallback
    public final void onResult(int resultCode, Object result) {
        Message msg = this.activity.handler.obtainMessage(107);
        msg.obj = result;
        msg.arg1 = resultCode;
        // The tag given at construction goes in arg2, so the handler can tell which request this
        // result belongs to.
        msg.arg2 = this.tag;
        this.activity.handler.sendMessage(msg);
    }
}
