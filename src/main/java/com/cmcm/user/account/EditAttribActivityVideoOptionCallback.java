/*
 * Carries out the option picked in a video poster's change dialog.
 */
package com.cmcm.user.account;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;

final class EditAttribActivityVideoOptionCallback implements AsyncActionCallback {
    final EditAttribActivityVideoPosterClickListener listener;
    final AccountInfo.PosterItem item;

    EditAttribActivityVideoOptionCallback(EditAttribActivityVideoPosterClickListener listener, AccountInfo.PosterItem posterItem) {
        this.listener = listener;
        this.item = posterItem;
    }

    @Override
    public final void onResult(int status, Object objParam) {
        // objParam must be an Integer; null or another type throws. Code 3 deletes this video
        // poster, 4 opens the recorder with arguments 4 and 5, and other codes are ignored.
        switch (((Integer) objParam).intValue()) {
            case 3:
                this.listener.activity.deleteVideoPoster(this.item);
                return;
            case 4:
                ShortVideoRecorderActivity.start(this.listener.activity.self, 4, 5);
                return;
            default:
                return;
        }
    }
}
