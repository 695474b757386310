/*
 * Builds a signed POST that applies for or cancels a place in a group live's call, and parses the
 * reply into a Result. The shorter constructor passes -1 for state and position, which keeps both
 * out of the request, while the longer one lets a caller send them. Unlike the apply list request,
 * any parseable reply counts as success whatever its status, so callers must read Result.code and
 * Result.status themselves.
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
 * Applies to join a group live's call (apply "1") or cancels an application (apply "0"); a host
 * cancels the one of the given user. The result is a Result with the server's code and the new
 * apply status.
 */
public class ApplyOrCancelMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String type;
    private final String vid;
    private final String uid;
    private final String apply;
    private final int state;
    private final int position;

    public static class Result {
        public int code;
        public int status;
        /** The seat's current state (1: started) when the seat was not free (status -1002). */
        public int seatState;
    }

    public ApplyOrCancelMessage(String type, String vid, String uid, String apply, AsyncActionCallback callback) {
        // -1 marks state and position as unset, and getPostTextParam leaves out any negative
        // value.
        this(type, vid, uid, apply, -1, -1, callback);
    }

    public ApplyOrCancelMessage(String type, String vid, String uid, String apply, int state, int position,
                                AsyncActionCallback callback) {
        super(true);
        this.type = type;
        this.vid = vid;
        this.uid = uid;
        this.apply = apply;
        this.state = state;
        this.position = position;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/groupLive/applyOrCancel";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vtype", type == null ? "" : type);
        params.put("vid", vid == null ? "" : vid);
        params.put("uid", uid == null ? "" : uid);
        // A null apply is sent as "0", the cancel value.
        params.put("apply", apply == null ? "0" : apply);
        // Zero is a real value and is sent. Only negative numbers are left out, so state 0 and
        // position 0 both appear in the body.
        if (state >= 0) {
            params.put("state", String.valueOf(state));
        }
        if (position >= 0) {
            params.put("position", String.valueOf(position));
        }
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        // An empty body or malformed JSON returns 2 with no result object; everything else returns
        // 1.
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(rawResult);
            Result result = new Result();
            // code holds the outer status and status holds the one inside data. A reply with no
            // data object leaves status and seatState at 0.
            result.code = json.optInt("status");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                result.status = data.optInt("status");
                result.seatState = data.optInt("seat_state");
            }
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
