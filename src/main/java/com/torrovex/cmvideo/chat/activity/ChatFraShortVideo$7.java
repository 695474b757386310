package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Tells the share listener a dialog is showing.
 */
final class ChatFraShortVideo$7 implements DialogInterface.OnShowListener {
    final ChatFraShortVideo video;

    ChatFraShortVideo$7(ChatFraShortVideo video) {
        this.video = video;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (video.shareListener != null) {
            video.shareListener.onDialogShow();
        }
    }
}
