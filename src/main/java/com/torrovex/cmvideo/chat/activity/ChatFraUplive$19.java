package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Restores the fragment after the details dialog is dismissed.
 */
final class ChatFraUplive$19 implements DialogInterface.OnDismissListener {
    final ChatFraUplive this$0;

    ChatFraUplive$19(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.this$0.restoreAfterDetails();
    }
}
