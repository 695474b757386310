/*
 * Any touch on the popup removes queued message 50 from the fragment's UI handler. Returning false
 * leaves the touch to the view's normal handling.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.MotionEvent;
import android.view.View;

final class ChatFraWatchLivePopupTouchListener implements View.OnTouchListener {

	final ChatFraWatchLive fragment;
    ChatFraWatchLivePopupTouchListener(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.fragment.uiHandler.removeMessages(50);
		return false;
	}

}
