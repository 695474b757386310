package com.torrovex.cmvideo.chat.activity;

import android.view.View;

/**
 * Posted task that hides the hint view.
 */
final class ChatFraUpliveHintHideRunnable implements Runnable {
    final ChatFraUplive this$0;

    ChatFraUpliveHintHideRunnable(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void run() {
        // GONE also frees the hint's layout space, not just its pixels.
        this.this$0.hintView.setVisibility(View.GONE);
    }
}
