/*
 * A touch callback for the chat message layout. While the fragment has a pending switch, any touch
 * calls onHostLeave and is consumed by returning true; otherwise it returns false.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.MotionEvent;
import android.view.View;

import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;

final class ChatFraWatchLiveChatTouchCallback implements ChatMsgRelativeLayout.TouchCallBack {
	final  ChatFraWatchLive fragment;
    ChatFraWatchLiveChatTouchCallback(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.fragment.hasPendingSwitch) {
            this.fragment.onHostLeave();
            return true;
        }
        return false;
    }

}
