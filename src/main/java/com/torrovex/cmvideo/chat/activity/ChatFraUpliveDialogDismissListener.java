/*
 * Passes dismissal of a dialog to the fragment's restoreAfterDialog step, the same one its cancel
 * listener calls.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Restores the fragment's state when the dialog is dismissed.
 */
final class ChatFraUpliveDialogDismissListener implements DialogInterface.OnDismissListener {
    final ChatFraUplive fragment;

    ChatFraUpliveDialogDismissListener(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, whatever closed the dialog.
        this.fragment.restoreAfterDialog();
    }
}
