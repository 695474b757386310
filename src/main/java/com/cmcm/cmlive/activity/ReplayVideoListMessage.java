/*
 * Builds a session HTTP request to the replay-list endpoint with no GET or POST parameters, and
 * turns the raw response into a result code for the callback.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the replays offered at the end of a replay; the callback gets the response's JSON.
 */
public class ReplayVideoListMessage extends SessionManager.BaseSessionHttpMsg2 {

    public ReplayVideoListMessage(AsyncActionCallback callback) {
        super(true);
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/video/replaylist";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    /**
     * Returns 1 only for a parsable body whose status is 200, and stores the parsed object as the
     * result; empty, unparsable or other-status bodies return 2 with nothing stored. Example:
     * {"status":500} gives 2.
     */
    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            if (json.optInt("status") != 200) {
                return 2;
            }
            setResultObject(json);
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }
}
