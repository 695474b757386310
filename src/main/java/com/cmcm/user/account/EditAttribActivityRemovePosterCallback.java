package com.cmcm.user.account;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

/**
 * Reports a poster removal to the activity's handler as message 7.
 */
final class EditAttribActivityRemovePosterCallback implements AsyncActionCallback {
    final EditAttribActivity activity;
    final AccountInfo.PosterItem item;

    EditAttribActivityRemovePosterCallback(EditAttribActivity activity, AccountInfo.PosterItem posterItem) {
        this.activity = activity;
        this.item = posterItem;
    }

    @Override
    public final void onResult(int status, Object objParam) {
        // Message.obtain() has no target yet; sendMessage sets messageHandler as the target.
        Message msg = Message.obtain();
        msg.arg1 = status;
        // With status 1, obj carries the removed PosterItem so the handler knows which one went;
        // otherwise it carries the server's result object.
        if (status == 1) {
            msg.obj = this.item;
        } else {
            msg.obj = objParam;
        }
        msg.what = 7;
        this.activity.messageHandler.sendMessage(msg);
    }
}
