package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Dismiss listener that does nothing.
 */
final class ChatFraUplive$38 implements DialogInterface.OnDismissListener {
    final ChatFraUplive this$0;

    ChatFraUplive$38(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
