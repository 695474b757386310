/*
 * Cancelling a dialog that uses this listener calls the fragment's restoreAfterDialog; a dismiss
 * that is not a cancel does not call it.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

final class ChatFraUpliveDialogCancelListener implements DialogInterface.OnCancelListener {
    final ChatFraUplive fragment;

    ChatFraUpliveDialogCancelListener(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.fragment.restoreAfterDialog();
    }
}
