/*
 * Posts a target user and a group id to /group/mainExpire and reads the answer's data into a
 * Result.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Whether a user's main group may be changed now: the result tells its state (expireState) and the
 * tip to show.
 */
public class GroupGetMainExpireMessage extends GroupBaseMessage {

    /**
     * When the answer has no data, expireState stays 0 and tip stays "". optInt also gives 0 when
     * the expire_state key is missing.
     */
    public static class Result {
        public int expireState;
        public String tip = "";
    }

    private final String userId;
    private final String gid;

    public GroupGetMainExpireMessage(String userId, String gid, AsyncActionCallback callback) {
        this.userId = userId;
        this.gid = gid;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/mainExpire";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("target", text(userId));
        params.put("gid", text(gid));
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        Result result = new Result();
        if (data != null) {
            result.expireState = data.optInt("expire_state");
            result.tip = data.optString("tip");
        }
        return result;
    }
}
