/*
 * Click listener that sends any click on its view to the fragment's onFanCardClick with index 1,
 * whichever view was clicked.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

class ChatFraWatchLiveSecondFanCardClickListener implements View.OnClickListener {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveSecondFanCardClickListener(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onFanCardClick(1);
    }
}
