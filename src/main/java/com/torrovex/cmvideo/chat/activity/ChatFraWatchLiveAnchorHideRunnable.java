package com.torrovex.cmvideo.chat.activity;

import android.view.View;

/**
 * Hides anchorView3 when posted; it assumes the view is not null.
 */
final class ChatFraWatchLiveAnchorHideRunnable implements Runnable {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveAnchorHideRunnable(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void run() {
        this.fragment.anchorView3.setVisibility(View.GONE);
    }
}
