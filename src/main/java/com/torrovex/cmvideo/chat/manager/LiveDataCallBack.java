package com.torrovex.cmvideo.chat.manager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Told, on the main thread, what a live's data request brought: the entries by key (with the
 * request's source), the entries by code, or that it failed.
 */
public interface LiveDataCallBack {
    void onKeyDataLoaded(HashMap<String, JSONObject> keyData, int source);

    void onCodeDataLoaded(HashMap<Integer, JSONObject> codeData);

    void onLoadFailed(boolean retry);
}
