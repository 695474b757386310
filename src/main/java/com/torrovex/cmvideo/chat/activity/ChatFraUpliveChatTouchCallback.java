package com.torrovex.cmvideo.chat.activity;

import android.view.MotionEvent;
import android.view.View;

import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;

/**
 * Touch callback for the chat message layout that closes the open panel before the touch reaches
 * anything else.
 */
final class ChatFraUpliveChatTouchCallback implements ChatMsgRelativeLayout.TouchCallBack {
    final ChatFraUplive this$0;

    ChatFraUpliveChatTouchCallback(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.this$0.panelShown) {
            this.this$0.closePanel();
            // Returning true consumes the touch, so the touch that closes the panel does nothing
            // more.
            return true;
        }
        return false;
    }
}
