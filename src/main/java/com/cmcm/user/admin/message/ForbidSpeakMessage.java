/*
 * Builds a signed POST carrying a user id, video id and numeric operation type for the
 * /manager/gag endpoint, and reduces the JSON reply to 1 for status 200 or 2 for anything else.
 * The constructor assigns the fields before calling build, so the request sees them.
 */
package com.cmcm.user.admin.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.AppUtil;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForbidSpeakMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String userId;
    private String videoId;
    private int opType;

    public ForbidSpeakMessage(String userId, String videoId, int opType, AsyncActionCallback callback) {
        super(false);
        this.userId = userId;
        this.videoId = videoId;
        this.opType = opType;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/manager/gag";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", this.userId);
        // The video id goes under the key "vid", not "videoid" as in the other admin messages.
        params.put("vid", this.videoId);
        // Sent as decimal text; this class does not check which values opType may take.
        params.put("optype", String.valueOf(this.opType));
        // Merged after the request fields, so common keys overwrite same-named ones; a null map
        // adds nothing.
        HashMap<String, String> publicParams = AppUtil.getCommonParams();
        if (publicParams != null) {
            params.putAll(publicParams);
        }
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        // Empty or null replies give 2 before parsing.
        if (TextUtils.isEmpty(rawResult)) return 2;
        try {
            JSONObject objRoot = new JSONObject(rawResult);
            // A missing status reads as 0 and falls through to 2.
            int status = objRoot.optInt("status");
            int result = 2;
            if (status == 200) {
                result = 1;
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when the reply is not valid JSON.
        return 2;
    }
}
