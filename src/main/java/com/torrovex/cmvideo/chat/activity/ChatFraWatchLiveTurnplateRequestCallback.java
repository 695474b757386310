/*
 * Passes a turntable request's result to the fragment's uiHandler as message 48, with the result
 * code in arg1 and the data in obj. The work then happens on the handler's thread instead of
 * inside this callback.
 */
package com.torrovex.cmvideo.chat.activity;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

final class ChatFraWatchLiveTurnplateRequestCallback implements AsyncActionCallback {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveTurnplateRequestCallback(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onResult(int result, Object data) {
        Message message = this.fragment.uiHandler.obtainMessage();
        message.what = 48;
        message.obj = data;
        message.arg1 = result;
        this.fragment.uiHandler.sendMessage(message);
    }
}
