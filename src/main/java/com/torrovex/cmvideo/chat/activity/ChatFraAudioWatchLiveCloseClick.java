/*
 * Click listener bound to the watch fragment's close guide layout.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

/**
 * Hides the close guide.
 */
class ChatFraAudioWatchLiveCloseClick implements View.OnClickListener {
    final ChatFraAudioWatchLive fragment;

    ChatFraAudioWatchLiveCloseClick(ChatFraAudioWatchLive chatFraAudioWatchLive) {
        this.fragment = chatFraAudioWatchLive;
    }

    @Override
    public void onClick(View v) {
        // GONE rather than INVISIBLE, so the guide also frees its layout space.
        this.fragment.closeGuideLayout.setVisibility(View.GONE);
    }
}
