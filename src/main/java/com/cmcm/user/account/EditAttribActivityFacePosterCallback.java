/*
 * Turns the result of a face-poster operation into message 6 on the activity's handler, with the
 * result code in arg1, so the handler's thread deals with the outcome.
 */
package com.cmcm.user.account;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

final class EditAttribActivityFacePosterCallback implements AsyncActionCallback {
    final EditAttribActivity activity;
    final AccountInfo.PosterItem item;

    EditAttribActivityFacePosterCallback(EditAttribActivity activity, AccountInfo.PosterItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onResult(int errorCode, Object result) {
        Message msg = Message.obtain();
        msg.arg1 = errorCode;
        // On success (code 1) the handler gets the poster item this callback was built with;
        // otherwise it gets the result object passed to the callback.
        if (errorCode == 1)
            msg.obj = item;
        else
            msg.obj = result;

        msg.what = 6;
        activity.messageHandler.sendMessage(msg);
    }
}
