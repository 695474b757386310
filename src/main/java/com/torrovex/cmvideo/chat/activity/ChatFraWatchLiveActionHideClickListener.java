/*
 * Click handler that hides the fragment's action layout with GONE, so the layout also gives up its
 * space; it assumes actionLayout is not null.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

/**
 * Hides the action layout.
 */
class ChatFraWatchLiveActionHideClickListener implements View.OnClickListener {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveActionHideClickListener(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public void onClick(View view) {
        this.fragment.actionLayout.setVisibility(View.GONE);
    }
}
