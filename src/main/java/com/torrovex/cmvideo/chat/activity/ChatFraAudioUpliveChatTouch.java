/*
 * Touch callback for the chat message layout that lets the fragment's share state claim a touch.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.MotionEvent;
import android.view.View;

import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;

final class ChatFraAudioUpliveChatTouch implements ChatMsgRelativeLayout.TouchCallBack {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveChatTouch(ChatFraAudioUplive chatFraAudioUplive) {
        this.fragment = chatFraAudioUplive;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // While shareShowing is set, the touch calls showShareDialog and returns true to consume
        // it. Otherwise it returns false, so the event goes on to normal handling.
        if (this.fragment.shareShowing) {
            this.fragment.showShareDialog();
            return true;
        }
        return false;
    }
}
