package com.cmcm.user.account;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;

/**
 * Opens the short video recorder whatever the status of the selection dialog.
 */
final class EditAttribActivityVideoSelectCallback implements AsyncActionCallback {
    final EditAttribActivityVideoPosterClickListener this$1;

    EditAttribActivityVideoSelectCallback(EditAttribActivityVideoPosterClickListener this$1) {
        this.this$1 = this$1;
    }

    @Override
    public final void onResult(int status, Object objParam) {
        // Arguments 4 and 5 match the re-record option in the poster dialog.
        ShortVideoRecorderActivity.start(this.this$1.this$0.self, 4, 5);
    }
}
