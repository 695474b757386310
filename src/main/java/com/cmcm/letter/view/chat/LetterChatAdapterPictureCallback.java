package com.cmcm.letter.view.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;

/**
 * Image callback for a chat picture; a failed load hides the upload overlay.
 */
final class LetterChatAdapterPictureCallback implements ImageUtils.LoadImageCallback {
    final LetterChatAdapter adapter;
    final LetterChatViewHolder holder;

    LetterChatAdapterPictureCallback(LetterChatAdapter letterChatAdapter, LetterChatViewHolder letterChatViewHolder) {
        this.adapter = letterChatAdapter;
        this.holder = letterChatViewHolder;
    }

    @Override
    public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
        // A holder without a chatImage skips the resize entirely.
        if (this.holder.picture != null) {
            // The resize is posted 100 ms later on the adapter's handler rather than run inline,
            // letting the newly loaded image be applied first.
            this.adapter.handler.postDelayed(new LetterChatAdapterPictureResizeRunnable(this), 100);
        }
    }

    @Override
    public final void onLoadingFailed(String str, View view, FailReason failReason) {
        // A failed load hides the overlay that shows the upload progress.
        this.holder.uploadOverlay.setVisibility(View.GONE);
    }
}
