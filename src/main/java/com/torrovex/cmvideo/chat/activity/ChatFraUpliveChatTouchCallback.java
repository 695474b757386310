/*
 * Intercepts touches on the chat message layout. While the fragment's panel is shown, a touch
 * closes the panel and is reported as consumed. Otherwise it returns false, so the touch is
 * handled as usual.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.MotionEvent;
import android.view.View;

import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;

final class ChatFraUpliveChatTouchCallback implements ChatMsgRelativeLayout.TouchCallBack {
    final ChatFraUplive fragment;

    ChatFraUpliveChatTouchCallback(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.fragment.panelShown) {
            this.fragment.closePanel();
            return true;
        }
        return false;
    }
}
