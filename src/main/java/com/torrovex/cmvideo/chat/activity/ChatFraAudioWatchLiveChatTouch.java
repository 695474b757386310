/*
 * Touch callback for the chat message layout in the watch fragment.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.MotionEvent;
import android.view.View;

import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;

final class ChatFraAudioWatchLiveChatTouch implements ChatMsgRelativeLayout.TouchCallBack {
    final ChatFraAudioWatchLive fragment;

    ChatFraAudioWatchLiveChatTouch(ChatFraAudioWatchLive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // While shareVisibleFlag is set, the touch toggles the share panel and returns true to
        // consume it. Otherwise it returns false and passes the event on.
        if (this.fragment.shareVisibleFlag) {
            this.fragment.toggleSharePanel();
            return true;
        }
        return false;
    }
}
