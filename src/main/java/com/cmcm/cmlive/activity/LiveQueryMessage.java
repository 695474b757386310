/*
 * Queries live info for a video from the live queryinfo path using GET parameters, and stores the
 * parsed JSON reply as the result object for the caller's AsyncActionCallback. The constructor
 * calls setCanBatch and setSenorsReport before build, and the POST body is null.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveQueryMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String userId;
    private String videoId;
    private int programmeId;

    public LiveQueryMessage(String userId, String videoId, int programmeId,AsyncActionCallback callback) {
        super(true);
        this.userId = userId;
        this.videoId = videoId;
        this.programmeId = programmeId;
        setCallback(callback);
        setCanBatch(true);
        setSenorsReport(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/queryinfo";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("videoid", videoId);
        // programme_id is sent only when positive; 0 or a negative id leaves it out, so the query
        // then carries just userid and videoid.
        if (programmeId > 0) {
            map.put("programme_id", programmeId + "");
        }
        return map;
    }

    @Override
    public int onRawResultContent(String responseText) {
        JSONObject jObject = null;
        int code;
        // A null or empty reply, or non-JSON text, gives code 2 with a null result object; valid
        // JSON gives code 1.
        if (!TextUtils.isEmpty(responseText)) {
            try {
                jObject = new JSONObject(responseText);
                code = 1;
            } catch (JSONException e) {
                code = 2;
            }
        } else {
            code = 2;
        }
        setResultObject(jObject);
        return code;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }
}
