package com.cmcm.user.account;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;

/**
 * Acts on the option chosen in the video poster dialog.
 */
final class EditAttribActivityVideoOptionCallback implements AsyncActionCallback {
    final EditAttribActivityVideoPosterClickListener this$1;
    final AccountInfo.PosterItem val$item;

    EditAttribActivityVideoOptionCallback(EditAttribActivityVideoPosterClickListener this$1, AccountInfo.PosterItem posterItem) {
        this.this$1 = this$1;
        this.val$item = posterItem;
    }

    @Override
    public final void onResult(int status, Object objParam) {
        // objParam must be an Integer; null or another type throws here. 3 deletes the poster, 4
        // records a new one, and any other value does nothing.
        switch (((Integer) objParam).intValue()) {
            case 3:
                this.this$1.this$0.deleteVideoPoster(this.val$item);
                return;
            case 4:
                ShortVideoRecorderActivity.start(this.this$1.this$0.self, 4, 5);
                return;
            default:
                return;
        }
    }
}
