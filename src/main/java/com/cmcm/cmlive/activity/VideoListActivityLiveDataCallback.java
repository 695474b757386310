/*
 * LiveDataManager callback that runs when key data loads. It saves a shown state for the keys
 * prepare_beam, bottom_beauty and prepare_audio and ignores every other key. The code-data and
 * load-failure callbacks do nothing.
 */
package com.cmcm.cmlive.activity;

import com.torrovex.cmvideo.chat.manager.LiveDataCallBack;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class VideoListActivityLiveDataCallback implements LiveDataCallBack {
    final VideoListActivity activity;

    VideoListActivityLiveDataCallback(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void onKeyDataLoaded(HashMap<String, JSONObject> data, int requestFrom) {
        for (Map.Entry<String, JSONObject> entry : data.entrySet()) {
            if (entry.getKey().equals("prepare_beam") || entry.getKey().equals("bottom_beauty") || entry.getKey().equals("prepare_audio")) {
                // For each matching key, the saved flag is LiveDataManager.isShown applied to that
                // key's JSON value.
                LiveDataManager.savePrepareState(entry.getKey(), LiveDataManager.isShown(entry.getValue()));
            }
        }
    }

    public final void onCodeDataLoaded(HashMap<Integer, JSONObject> hashMap) {
    }

    public final void onLoadFailed(boolean isLoading) {
    }
}
