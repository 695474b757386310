/*
 * The show-side twin of the dismiss listener: set as a dialog's show listener, it tells the
 * fragment's share listener, when one is set, that a dialog appeared.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Tells the share listener a dialog is showing.
 */
final class ChatFraShortVideoReportShowListener implements DialogInterface.OnShowListener {
    final ChatFraShortVideo video;

    ChatFraShortVideoReportShowListener(ChatFraShortVideo video) {
        this.video = video;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (video.shareListener != null) {
            video.shareListener.onDialogShow();
        }
    }
}
