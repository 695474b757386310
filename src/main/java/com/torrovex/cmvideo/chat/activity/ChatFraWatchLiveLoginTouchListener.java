/*
 * Gates touches on a view by login state. For logged-in users, the event goes to the fragment's
 * handleTouch and its result is returned. Everyone else is shown the login screen instead.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.MotionEvent;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.user.account.AccountManager;

final class ChatFraWatchLiveLoginTouchListener implements View.OnTouchListener {
	final ChatFraWatchLive fragment;
	ChatFraWatchLiveLoginTouchListener(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		new StringBuilder("setOnTouchListener::    event:").append(event.getAction());
		if (AccountManager.getInstance().isLoggedIn()) {
		    return this.fragment.handleTouch(event);
		}
		// Returning false after opening login leaves the touch unconsumed for other handlers.
		ApplicationDelegate.getHost().showLogin(ApplicationDelegate.getContext(), 2, 5);
		return false;
	}

}
