/*
 * Falls back to a frame of the local video when a video thumbnail image fails to load; a
 * successful load leaves the picture alone. The frame comes from a media metadata retriever opened
 * on the video path. It is then set on the holder's picture view.
 */
package com.cmcm.letter.view.chat;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.shortvideo.presenter.VidInfo;

final class LetterChatAdapterVideoThumbCallback implements ImageUtils.LoadImageCallback {
    final LetterChatAdapter adapter;
    final VidInfo info;
    final LetterChatViewHolder holder;

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    LetterChatAdapterVideoThumbCallback(LetterChatAdapter letterChatAdapter, VidInfo vidInfo, LetterChatViewHolder letterChatViewHolder) {
        this.adapter = letterChatAdapter;
        this.info = vidInfo;
        this.holder = letterChatViewHolder;
    }

    @Override
    public final void onLoadingFailed(String str, View view, FailReason failReason) {
        Bitmap frameAtTime;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            if (this.info != null) {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                // An exception here is printed, and the method carries on with whatever retriever
                // was assigned.
                mediaMetadataRetriever.setDataSource(this.info.videoPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaMetadataRetriever != null) {
            // The frame at time 0 microseconds is tried first. If none comes back, the no-argument
            // call asks for any representative frame. If that is also null, the picture is left
            // unchanged.
            frameAtTime = mediaMetadataRetriever.getFrameAtTime(0);
            if (frameAtTime == null) {
                frameAtTime = mediaMetadataRetriever.getFrameAtTime();
            }
            if (frameAtTime != null) {
                this.holder.picture.setSourBitmap(frameAtTime);
            }
        }
    }
}
