/*
 * Builds a signed POST to the API host's live/topicList path, with a type flag for audio or video.
 * onRawResultContent reads each topic object through VideoTopicInfo.fromJson into a Result and
 * stores it with setResultObject. It returns 1 on status 200. It returns 2 for an empty body, any
 * other status or text that is not JSON.
 */
package com.torrovex.cmvideo.chat.request.param;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.torrovex.cmvideo.chat.request.result.VideoTopicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the topics that a live can be started under, those of audio lives or of video lives. The
 * result is a Result with the topics and which kind they are for.
 */
public class VideoTopicRequest extends SessionManager.BaseSessionHttpMsg2 {
    /**
     * This flag sets the type parameter and is also copied into the Result.
     */
    private final boolean isAudio;

    public static class Result {
        public boolean isAudio;
        public List<VideoTopicInfo> topics = new ArrayList<>();
    }

    public VideoTopicRequest(boolean isAudio, AsyncActionCallback callback) {
        super(true);
        this.isAudio = isAudio;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/topicList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // Audio is sent as "1" and video as "0".
        params.put("type", isAudio ? "1" : "0");
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(rawResult);
            if (json.optInt("status") != 200) {
                return 2;
            }
            Result result = new Result();
            // The result records which kind was asked for, since the topics in the reply do not
            // say so.
            result.isAudio = isAudio;
            JSONObject data = json.optJSONObject("data");
            // A missing data object or topics array leaves the topic list empty, but the call
            // still succeeds with 1.
            JSONArray list = data == null ? null : data.optJSONArray("topics");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so fromJson never gets null.
                    if (o != null) {
                        result.topics.add(VideoTopicInfo.fromJson(o));
                    }
                }
            }
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
