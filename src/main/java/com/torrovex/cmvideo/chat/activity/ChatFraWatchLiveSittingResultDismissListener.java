/*
 * Dismiss listener that holds the watch-live fragment; its onDismiss body is empty, so closing the
 * dialog it is set on changes no state.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

final class ChatFraWatchLiveSittingResultDismissListener implements DialogInterface.OnDismissListener {

	final ChatFraWatchLive fragment;
    ChatFraWatchLiveSittingResultDismissListener(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}

}
