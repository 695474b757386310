package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Restores the fragment's state when the dialog is dismissed.
 */
final class ChatFraUplive$16 implements DialogInterface.OnDismissListener {
    final ChatFraUplive this$0;

    ChatFraUplive$16(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.this$0.restoreAfterDialog();
    }
}
