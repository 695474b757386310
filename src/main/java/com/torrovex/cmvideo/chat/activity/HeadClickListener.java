/*
 * When a head icon in the official channel list is clicked, the panel is closed first and then the
 * icon is added to the fragment's gifter icons.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.official.live.view.OfficialChannelAdapter;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

final class HeadClickListener implements OfficialChannelAdapter.OnHeadClickListener {
    final ChatFraUplive fragment;

    HeadClickListener(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public void onHeadClicked(HeadIcon headIcon) {
        this.fragment.hideOfficialChannelPanel();
        this.fragment.addGifterIcon(headIcon);
    }
}
