/*
 * Click listener that passes every click to the fragment's fan card handler with a fixed index of
 * zero, whichever view was clicked.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

/**
 * Fan card click for index 0.
 */
class ChatFraWatchLiveFirstFanCardClickListener implements View.OnClickListener {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveFirstFanCardClickListener(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onFanCardClick(0);
    }
}
