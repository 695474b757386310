package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Dismiss listener that does nothing.
 */
final class ChatFraUpliveIgnoreDismissListener implements DialogInterface.OnDismissListener {
    final ChatFraUplive this$0;

    ChatFraUpliveIgnoreDismissListener(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
