package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

final class ChatFraWatchLive$73 implements DialogInterface.OnDismissListener {

	final ChatFraWatchLive fragment;
    ChatFraWatchLive$73(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}

}
