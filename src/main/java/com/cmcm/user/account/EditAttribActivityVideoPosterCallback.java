/*
 * Turns the result of a video poster upload into message 4 for the activity's handler.
 */
package com.cmcm.user.account;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

final class EditAttribActivityVideoPosterCallback implements AsyncActionCallback {
    final EditAttribActivity activity;
    final String title;
    final String url;

    EditAttribActivityVideoPosterCallback(EditAttribActivity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void onResult(int status, Object obj) {
        Message msg = this.activity.messageHandler.obtainMessage();
        msg.what = 4;
        if (status == 1) {
            // With status 1 a new PosterItem is built from the upload's url, passed as both of its
            // first two arguments, and its title; with any other status obj is the raw result.
            msg.obj = new AccountInfo.PosterItem(this.url, this.url, this.title);
        } else {
            msg.obj = obj;
        }
        msg.arg1 = status;
        this.activity.messageHandler.sendMessage(msg);
    }
}
