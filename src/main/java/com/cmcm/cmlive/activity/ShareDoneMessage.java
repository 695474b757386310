/*
 * Sends a session GET request to the share-done endpoint with the user id and video id as query
 * parameters, then maps the response to a result code.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the server that a user shared a video, which counts the video's shares.
 */
public class ShareDoneMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String userId;
    private final String videoId;

    public ShareDoneMessage(String userId, String videoId, AsyncActionCallback callback) {
        super(true);
        this.userId = userId;
        this.videoId = videoId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/sharedone";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // Keys are userid and vid; a null id still goes into the map as a null value.
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("vid", videoId);
        return map;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            // The parsed object is stored before the status check, so it is kept even when the
            // code is 2. Example: status 403 stores the JSON and returns 2. An empty or unparsable
            // body stores nothing.
            setResultObject(json);
            return json.optInt("status") == 200 ? 1 : 2;
        } catch (Exception e) {
            return 2;
        }
    }
}
