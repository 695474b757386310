package com.cmcm.user.account;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;

/**
 * Opens the short video recorder with arguments 4 and 5, the same call as option 4 of the change
 * dialog, and ignores the dialog's status and result.
 */
final class EditAttribActivityVideoSelectCallback implements AsyncActionCallback {
    final EditAttribActivityVideoPosterClickListener listener;

    EditAttribActivityVideoSelectCallback(EditAttribActivityVideoPosterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(int status, Object objParam) {
        ShortVideoRecorderActivity.start(this.listener.activity.self, 4, 5);
    }
}
