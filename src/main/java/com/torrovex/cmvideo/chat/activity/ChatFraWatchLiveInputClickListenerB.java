/*
 * Passes every click on its view on to the fragment's input layout through performClick, matching
 * a direct tap on that layout.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

class ChatFraWatchLiveInputClickListenerB implements View.OnClickListener {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveInputClickListenerB(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public void onClick(View view) {
        this.fragment.inputLayout.performClick();
    }
}
