/*
 * Forwards the result of a video poster deletion to the activity's handler as message 3, with the
 * status in arg1 and the raw result object in obj.
 */
package com.cmcm.user.account;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

final class EditAttribActivityDeleteVideoCallback implements AsyncActionCallback {
    final EditAttribActivity activity;

    EditAttribActivityDeleteVideoCallback(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int status, Object obj) {
        // obtainMessage() already targets messageHandler, so sendMessage delivers it to that
        // handler's thread.
        Message msg = this.activity.messageHandler.obtainMessage();
        msg.what = 3;
        msg.arg1 = status;
        msg.obj = obj;
        this.activity.messageHandler.sendMessage(msg);
    }
}
