package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Tells the share listener the dialog was dismissed.
 */
final class ChatFraShortVideo$8 implements DialogInterface.OnDismissListener {
    final ChatFraShortVideo video;

    ChatFraShortVideo$8(ChatFraShortVideo video) {
        this.video = video;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (video.shareListener != null) {
            video.shareListener.onDialogDismiss();
        }
    }
}
