/*
 * Takes the result of an image load and passes it to the fragment's applyVcallBitmap: a success
 * passes the loaded bitmap, and a failure logs the reason before passing null.
 */
package com.torrovex.cmvideo.chat.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;

/**
 * Both outcomes reach the same fragment handler; failure passes a null bitmap.
 */
final class ChatFraWatchLiveAvatarLoadCallback implements ImageUtils.LoadImageCallback {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveAvatarLoadCallback(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        this.fragment.applyVcallBitmap(bitmap);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Example: a reason whose text is X is logged as "SevenVcallonLoadingFailed:
        // failReason:X", keeping the two spaces.
        StringBuilder message = new StringBuilder("SevenVcallonLoadingFailed:  failReason:");
        // A null reason logs an empty reason text.
        String reasonText = failReason != null ? failReason.toString() : "";
        KewlLiveLogger.log(message.append(reasonText).toString());
        // applyVcallBitmap has to accept null, because every failed load reaches it without a
        // bitmap.
        this.fragment.applyVcallBitmap(null);
    }
}
