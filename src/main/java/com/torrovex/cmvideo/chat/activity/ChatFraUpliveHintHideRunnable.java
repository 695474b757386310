/*
 * Sets the fragment's hint view to GONE when run; hintView is not null-checked, so it must exist
 * by then.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

final class ChatFraUpliveHintHideRunnable implements Runnable {
    final ChatFraUplive fragment;

    ChatFraUpliveHintHideRunnable(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public final void run() {
        this.fragment.hintView.setVisibility(View.GONE);
    }
}
