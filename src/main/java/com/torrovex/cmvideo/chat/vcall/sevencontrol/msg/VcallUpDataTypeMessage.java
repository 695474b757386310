/*
 * Builds a signed POST to the API host's /live/updatetype path from the live id, call type,
 * session id and sub-type, and turns the reply into a Result holding a code. The constructor
 * stores the four fields before it runs setCallback, addSignature and build. getPostTextParam
 * reads those fields to make the body.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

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
 * Tells the server the live's new call type (vtype) for the session, with its sub-type. The
 * Result's code is 1 when the server takes it; otherwise the code that the server gives for the
 * refusal (2 the host's level is too low, 3 the device can't).
 */
public class VcallUpDataTypeMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public int code;
    }

    private final String liveId;
    private final int videoType;
    private final int sessionId;
    private final int subType;

    public VcallUpDataTypeMessage(String liveId, int videoType, int sessionId, int subType, AsyncActionCallback callback) {
        super(true);
        this.liveId = liveId;
        this.videoType = videoType;
        this.sessionId = sessionId;
        this.subType = subType;
        setCallback(callback);
        addSignature();
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/updatetype";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null live id is sent as an empty string, and the three ints go as decimal text.
        map.put("vid", liveId == null ? "" : liveId);
        map.put("vtype", String.valueOf(videoType));
        map.put("sessionid", String.valueOf(sessionId));
        map.put("subtype", String.valueOf(subType));
        return SignatureGen.signParams(map);
    }

    /**
     * Returns 2, with no Result set, for an empty reply or text that is not JSON. Otherwise it
     * sets a Result and returns 1. For {"status":500,"data":{"code":3}} the code is 3, and with no
     * data object it is 0.
     */
    @Override
    public int onRawResultContent(String result) {
        if (TextUtils.isEmpty(result)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(result);
            Result answer = new Result();
            if (json.optInt("status") == 200) {
                answer.code = 1;
            } else {
                JSONObject data = json.optJSONObject("data");
                answer.code = data != null ? data.optInt("code") : 0;
            }
            setResultObject(answer);
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
