package com.torrovex.cmvideo.chat.activity;

import android.view.View;

/**
 * Hides inviteGuideView when posted; it assumes the view is not null.
 */
final class ChatFraWatchLiveAnchorHideRunnable implements Runnable {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveAnchorHideRunnable(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void run() {
        this.fragment.inviteGuideView.setVisibility(View.GONE);
    }
}
