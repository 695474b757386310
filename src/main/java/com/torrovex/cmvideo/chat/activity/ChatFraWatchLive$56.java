package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.official.live.view.OfficialChannelAdapter;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

final class ChatFraWatchLive$56 implements OfficialChannelAdapter.OnHeadClickListener {

	final ChatFraWatchLive fragment;
    ChatFraWatchLive$56(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }
	
	@Override
	public void onHeadClick(HeadIcon icon) {
		this.fragment.dismissPopup();
		this.fragment.showAnchorDialogByIcon(icon);
	}

}
