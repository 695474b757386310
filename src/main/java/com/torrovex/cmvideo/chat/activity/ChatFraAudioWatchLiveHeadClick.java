/*
 * Handles a head icon click in the official channel list. It first dismisses the official popup,
 * then shows the user card for the clicked icon.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.official.live.view.OfficialChannelAdapter;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

final class ChatFraAudioWatchLiveHeadClick implements OfficialChannelAdapter.OnHeadClickListener {
    final ChatFraAudioWatchLive fragment;

    ChatFraAudioWatchLiveHeadClick(ChatFraAudioWatchLive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onHeadIconClick(HeadIcon icon) {
        this.fragment.dismissOfficialPopup();
        this.fragment.showUserCard(icon);
    }
}
