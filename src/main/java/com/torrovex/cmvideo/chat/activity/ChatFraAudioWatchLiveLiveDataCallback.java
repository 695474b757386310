/*
 * Receives live data loads for the watch fragment. It forwards only the integer-keyed JSON map to
 * handleLiveData, and ignores load failures and string-keyed results.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.manager.LiveDataCallBack;

import java.util.HashMap;

import org.json.JSONObject;

final class ChatFraAudioWatchLiveLiveDataCallback implements LiveDataCallBack {
    final ChatFraAudioWatchLive fragment;

    ChatFraAudioWatchLiveLiveDataCallback(ChatFraAudioWatchLive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadFailed(boolean retry) {
    }

    @Override
    public final void onCodeDataLoaded(HashMap<Integer, JSONObject> map) {
        this.fragment.handleLiveData(map);
    }

    @Override
    public final void onKeyDataLoaded(HashMap<String, JSONObject> map, int i) {
    }
}
