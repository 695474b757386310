/*
 * Posted task that adds an ask-follower message, built from the host's uid, nickname and face, to
 * the chat, but only while cmPlayerReady is false and host info exists.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.user.account.AccountInfo;
import com.torrovex.cmvideo.chat.msgcontent.ActressAskFollowerMsgContent;

final class ChatFraWatchLiveAskFollowerRunnable implements Runnable {
	
	final ChatFraWatchLive fragment;
    ChatFraWatchLiveAskFollowerRunnable(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }
    
	@Override
	public void run() {
		// Host info is read when the task runs, not when it is posted, so host info that loads in
		// between is picked up.
		AccountInfo hostAccountInfo = this.fragment.playerActivity.roomData.hostInfo;
		// hostInfo may be null before room data loads; nothing is shown then.
		if (!this.fragment.cmPlayerReady && hostAccountInfo != null) {
		    this.fragment.onRongMessage(new ActressAskFollowerMsgContent(hostAccountInfo.uid, hostAccountInfo.nickname, hostAccountInfo.face));
		}
	}

}
