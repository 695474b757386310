package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Restores the fragment's state when the dialog is dismissed.
 */
final class ChatFraUpliveDialogDismissListener implements DialogInterface.OnDismissListener {
    final ChatFraUplive this$0;

    ChatFraUpliveDialogDismissListener(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.this$0.restoreAfterDialog();
    }
}
