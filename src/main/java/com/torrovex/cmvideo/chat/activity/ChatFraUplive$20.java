package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Cancel runs the same cleanup as dismiss.
 */
final class ChatFraUplive$20 implements DialogInterface.OnCancelListener {
    final ChatFraUplive this$0;

    ChatFraUplive$20(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.this$0.restoreAfterDetails();
    }
}
