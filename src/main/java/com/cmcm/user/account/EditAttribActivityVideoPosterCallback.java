package com.cmcm.user.account;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

/**
 * Relays an async result to the activity's handler as message 4, keeping the caller's URL and
 * title.
 */
final class EditAttribActivityVideoPosterCallback implements AsyncActionCallback {
    final EditAttribActivity this$0;
    final String val$title;
    final String val$url;

    EditAttribActivityVideoPosterCallback(EditAttribActivity this$0, String str, String str2) {
        this.this$0 = this$0;
        this.val$url = str;
        this.val$title = str2;
    }

    @Override
    public final void onResult(int status, Object obj) {
        Message msg = this.this$0.messageHandler.obtainMessage();
        msg.what = 4;
        // On success the object becomes a poster item built from the URL, passed twice, and the
        // title; otherwise the raw result object is forwarded.
        if (status == 1) {
            msg.obj = new AccountInfo.PosterItem(this.val$url, this.val$url, this.val$title);
        } else {
            msg.obj = obj;
        }
        msg.arg1 = status;
        this.this$0.messageHandler.sendMessage(msg);
    }
}
