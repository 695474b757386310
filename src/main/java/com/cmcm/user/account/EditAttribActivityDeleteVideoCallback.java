package com.cmcm.user.account;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

/**
 * Forwards any async result unchanged to the handler as message 3, with the status in arg1.
 */
final class EditAttribActivityDeleteVideoCallback implements AsyncActionCallback {
    final EditAttribActivity this$0;

    EditAttribActivityDeleteVideoCallback(EditAttribActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onResult(int status, Object obj) {
        Message msg = this.this$0.messageHandler.obtainMessage();
        msg.what = 3;
        msg.arg1 = status;
        msg.obj = obj;
        this.this$0.messageHandler.sendMessage(msg);
    }
}
