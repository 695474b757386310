package com.torrovex.cmvideo.chat.activity;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

/**
 * Moves the async result onto the UI handler as message 48, with the result code in arg1 and the
 * payload in obj.
 */
final class ChatFraWatchLiveTurnplateRequestCallback implements AsyncActionCallback {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveTurnplateRequestCallback(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onResult(int i, Object obj) {
        Message obtainMessage = this.fragment.uiHandler.obtainMessage();
        obtainMessage.what = 48;
        obtainMessage.obj = obj;
        obtainMessage.arg1 = i;
        this.fragment.uiHandler.sendMessage(obtainMessage);
    }
}
