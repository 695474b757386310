/*
 * Builds a signed POST request for one page of a group live's apply list and turns the JSON reply
 * into an ApplyListData. The constructor stores the query, sets the callback and calls build once
 * all fields are assigned. onRawResultContent returns 1 with the parsed page, or 2 with no result
 * object.
 */
package com.torrovex.cmvideo.chat.grouplive.message;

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
 * Asks for a page of a group live's apply list, after the given apply id (0 for the first page).
 * The result is an ApplyListData.
 */
public class ApplyListMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String type;
    private final String groupId;
    private final String lastId;

    public ApplyListMessage(String type, String groupId, String lastId, AsyncActionCallback callback) {
        super(true);
        this.type = type;
        this.groupId = groupId;
        this.lastId = lastId;
        setCallback(callback);
        // build runs last, after type, groupId, lastId and the callback are set, so the request is
        // built from the final values.
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/groupLive/applyList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type == null ? "" : type);
        params.put("groupid", groupId == null ? "" : groupId);
        // A null lastId is sent as "0", which asks for the first page. A null type or group id is
        // sent as an empty string.
        params.put("lastid", lastId == null ? "0" : lastId);
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(rawResult);
            // Only an outer status of 200 counts as success. Any other status, an empty body or
            // unparseable JSON returns 2.
            if (json.optInt("status") != 200) {
                return 2;
            }
            JSONObject data = json.optJSONObject("data");
            ApplyListData result = new ApplyListData();
            // Without a data object the result still succeeds, with count and state 0 and users
            // null. With data but no users array, readUsers yields an empty list.
            if (data != null) {
                result.count = data.optInt("count");
                result.state = data.optInt("state");
                result.users = GroupLiveApplyOrCancelData.readUsers(data.optJSONArray("users"));
            }
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
