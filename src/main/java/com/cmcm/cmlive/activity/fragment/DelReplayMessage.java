/*
 * Builds a session HTTP GET that deletes a replay video: it targets /live/delReplay on the API
 * host, sends userid and videoid as query parameters with no POST body, and is built in the
 * constructor with no callback.
 */
package com.cmcm.cmlive.activity.fragment;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除回放视频请求
 */
public class DelReplayMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String userId;
    private String videoId;

    public DelReplayMessage(String userId, String videoId) {
        super(true);
        this.userId = userId;
        this.videoId = videoId;
        setCallback(null);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/delReplay";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("videoid", videoId);
        return params;
    }

    @Override
    public int onRawResultContent(String rst) {
        // The body is not parsed: an empty body maps to 2, and anything else maps to 1.
        return TextUtils.isEmpty(rst) ? 2 : 1;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }
}
