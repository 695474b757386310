/*
 * Forwards any click to the fragment's input layout through performClick, so the clicked view acts
 * as if the input were tapped.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

class ChatFraWatchLiveInputClickListener implements View.OnClickListener {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveInputClickListener(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public void onClick(View view) {
        this.fragment.inputLayout.performClick();
    }
}
