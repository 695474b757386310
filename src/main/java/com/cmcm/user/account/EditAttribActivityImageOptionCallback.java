package com.cmcm.user.account;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.chat.BigPictureActivity;

/**
 * Acts on the option chosen in the image poster dialog.
 */
final class EditAttribActivityImageOptionCallback implements AsyncActionCallback {
    final EditAttribActivityImagePosterClickListener this$1;
    final AccountInfo.PosterItem val$item;

    EditAttribActivityImageOptionCallback(EditAttribActivityImagePosterClickListener this$1, AccountInfo.PosterItem posterItem) {
        this.this$1 = this$1;
        this.val$item = posterItem;
    }

    @Override
    public final void onResult(int status, Object objParam) {
        // objParam must be an Integer: 1 sets the main poster, 2 shows the full image, 3 deletes
        // it; any other value does nothing.
        switch (((Integer) objParam).intValue()) {
            case 1:
                this.this$1.this$0.setFacePoster(this.val$item);
                return;
            case 2:
                BigPictureActivity.start(this.this$1.this$0.self, this.val$item.bigPoster);
                return;
            case 3:
                this.this$1.this$0.removePoster(this.val$item);
                return;
            default:
                return;
        }
    }
}
