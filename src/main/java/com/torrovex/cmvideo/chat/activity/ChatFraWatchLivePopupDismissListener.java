/*
 * When the popup is dismissed, drops any queued message 50 from the fragment's UI handler so it
 * cannot fire afterwards.
 */
package com.torrovex.cmvideo.chat.activity;

import android.widget.PopupWindow;

final class ChatFraWatchLivePopupDismissListener implements PopupWindow.OnDismissListener {

	final ChatFraWatchLive fragment;
    ChatFraWatchLivePopupDismissListener(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }
	
	@Override
	public void onDismiss() {
		this.fragment.uiHandler.removeMessages(50);
	}

}
