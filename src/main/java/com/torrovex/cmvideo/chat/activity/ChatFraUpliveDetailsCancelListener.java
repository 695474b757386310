/*
 * Sends a cancel of the live details dialog to the same restore step its dismiss listener uses.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Cancel runs the same cleanup as dismiss.
 */
final class ChatFraUpliveDetailsCancelListener implements DialogInterface.OnCancelListener {
    final ChatFraUplive fragment;

    ChatFraUpliveDetailsCancelListener(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only the held fragment matters here; the dialog argument is ignored.
        this.fragment.restoreAfterDetails();
    }
}
