/*
 * Handles a head tap in the official channel list by first dismissing the fragment's popup, then
 * opening the anchor dialog for the tapped icon.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.official.live.view.OfficialChannelAdapter;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

final class ChatFraWatchLiveOfficialHeadClickListener implements OfficialChannelAdapter.OnHeadClickListener {

	final ChatFraWatchLive fragment;
    ChatFraWatchLiveOfficialHeadClickListener(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }
	
	@Override
	public void onHeadClick(HeadIcon icon) {
		this.fragment.dismissPopup();
		this.fragment.showAnchorDialogByIcon(icon);
	}

}
