/*
 * Set on a dialog as its dismiss listener, it passes the event on to the fragment's share listener
 * and does nothing when none is set.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Tells the share listener the dialog was dismissed.
 */
final class ChatFraShortVideoReportDismissListener implements DialogInterface.OnDismissListener {
    final ChatFraShortVideo video;

    ChatFraShortVideoReportDismissListener(ChatFraShortVideo video) {
        this.video = video;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (video.shareListener != null) {
            video.shareListener.onDialogDismiss();
        }
    }
}
