package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Cancel runs the same cleanup as dismiss.
 */
final class ChatFraUpliveDetailsCancelListener implements DialogInterface.OnCancelListener {
    final ChatFraUplive this$0;

    ChatFraUpliveDetailsCancelListener(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.this$0.restoreAfterDetails();
    }
}
