/*
 * Carries out the option picked in an image poster's menu dialog for the poster that was clicked.
 */
package com.cmcm.user.account;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.chat.BigPictureActivity;

final class EditAttribActivityImageOptionCallback implements AsyncActionCallback {
    final EditAttribActivityImagePosterClickListener listener;
    final AccountInfo.PosterItem item;

    EditAttribActivityImageOptionCallback(EditAttribActivityImagePosterClickListener listener, AccountInfo.PosterItem posterItem) {
        this.listener = listener;
        this.item = posterItem;
    }

    @Override
    public final void onResult(int status, Object objParam) {
        // objParam must be an Integer; null or another type throws here. Code 1 makes the item the
        // face poster, 2 opens its bigPoster full-size, 3 removes it, and any other code does
        // nothing.
        switch (((Integer) objParam).intValue()) {
            case 1:
                this.listener.activity.setFacePoster(this.item);
                return;
            case 2:
                BigPictureActivity.start(this.listener.activity.self, this.item.bigPoster);
                return;
            case 3:
                this.listener.activity.removePoster(this.item);
                return;
            default:
                return;
        }
    }
}
