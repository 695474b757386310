/*
 * Posts a live's vid to the task refresh endpoint and turns the reply into a NewTaskRefreshInfo
 * for the callback. The constructor stores vid and the callback and then calls build(), so callers
 * get a message ready to send. The body comes from getPostTextParam, and the reply goes through
 * onRawResultContent, which sets the result object only on success.
 */
package com.torrovex.cmvideo.chat.request.param;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the state of the new-user task of a live, and when to ask again. The result is a
 * NewTaskRefreshInfo.
 */
public class NewTaskLiveRefreshMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String vid;

    public static class NewTaskRefreshInfo {
        public int state;
        /** Seconds until the task's next step. */
        public int nextSeconds;
        /** Seconds until the state is to be asked again. */
        public int refreshInterval;
    }

    public NewTaskLiveRefreshMessage(String vid, AsyncActionCallback callback) {
        super(true);
        this.vid = vid;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/task/liveRefresh";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // A null vid is sent as an empty value.
        params.put("vid", vid == null ? "" : vid);
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(rawResult);
            JSONObject data = json.optJSONObject("data");
            // Returns 2 for an empty reply, text that is not JSON, a status other than 200 or a
            // missing data object; no result object is set in those cases.
            if (json.optInt("status") != 200 || data == null) {
                return 2;
            }
            NewTaskRefreshInfo info = new NewTaskRefreshInfo();
            // Absent fields read as 0. For example, {"status":200,"data":{"state":2}} gives state
            // 2, nextSeconds 0, refreshInterval 0 and result 1.
            info.state = data.optInt("state");
            info.nextSeconds = data.optInt("next_seconds");
            info.refreshInterval = data.optInt("refresh_interval");
            setResultObject(info);
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
