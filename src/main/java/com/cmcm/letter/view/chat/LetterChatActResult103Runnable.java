package com.cmcm.letter.view.chat;

import android.os.Message;

final class LetterChatActResult103Runnable implements Runnable {
    final /* synthetic */ LetterChatActResult103Callback owner;
    final /* synthetic */ Object val$result;
    final /* synthetic */ int val$resultCode;

    LetterChatActResult103Runnable(LetterChatActResult103Callback owner, Object obj, int i) {
        this.owner = owner;
        this.val$result = obj;
        this.val$resultCode = i;
    }

    /**
     * Runs after one post and then queues message 103, so it is handled two steps after the result
     * arrives.
     */
    @Override // java.lang.Runnable
    public final void run() {
        Message msg = this.owner.activity.handler.obtainMessage(103);
        msg.obj = this.val$result;
        msg.arg1 = this.val$resultCode;
        this.owner.activity.handler.sendMessage(msg);
    }
}
