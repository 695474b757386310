/*
 * Runs on the activity's handler and repackages an async result as message 103, with the result
 * object in obj and the code in arg1.
 */
package com.cmcm.letter.view.chat;

import android.os.Message;

final class LetterChatActResult103Runnable implements Runnable {
    final LetterChatActResult103Callback owner;
    final Object result;
    final int resultCode;

    LetterChatActResult103Runnable(LetterChatActResult103Callback owner, Object result, int resultCode) {
        this.owner = owner;
        this.result = result;
        this.resultCode = resultCode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Message msg = this.owner.activity.handler.obtainMessage(103);
        msg.obj = this.result;
        msg.arg1 = this.resultCode;
        // Sending to the same handler queues the message behind work that is already pending
        // there.
        this.owner.activity.handler.sendMessage(msg);
    }
}
