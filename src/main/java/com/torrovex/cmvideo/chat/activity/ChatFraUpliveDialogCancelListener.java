package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Restores state on cancel, so back-press and outside-tap reach the same cleanup as dismiss.
 */
final class ChatFraUpliveDialogCancelListener implements DialogInterface.OnCancelListener {
    final ChatFraUplive this$0;

    ChatFraUpliveDialogCancelListener(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.this$0.restoreAfterDialog();
    }
}
