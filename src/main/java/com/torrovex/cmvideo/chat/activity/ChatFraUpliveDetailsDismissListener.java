/*
 * Hooks dismissal of the details dialog to the fragment's restoreAfterDetails step, which the
 * cancel listener also calls.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Restores the fragment after the details dialog is dismissed.
 */
final class ChatFraUpliveDetailsDismissListener implements DialogInterface.OnDismissListener {
    final ChatFraUplive fragment;

    ChatFraUpliveDetailsDismissListener(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The dialog argument is unused; the held fragment decides what is restored.
        this.fragment.restoreAfterDetails();
    }
}
