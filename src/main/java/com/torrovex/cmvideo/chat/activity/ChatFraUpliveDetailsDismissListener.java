package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Restores the fragment after the details dialog is dismissed.
 */
final class ChatFraUpliveDetailsDismissListener implements DialogInterface.OnDismissListener {
    final ChatFraUplive this$0;

    ChatFraUpliveDetailsDismissListener(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.this$0.restoreAfterDetails();
    }
}
