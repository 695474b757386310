/*
 * Sends a signed POST to the API host's /pkgame/accept path and reduces the server reply to 1
 * (success) or 2 (failure). The constructor stores all request values, then adds the signature,
 * sets the callback and builds the request. getPostTextParam turns the values into strings for
 * SignatureGen. onRawResultContent reads the reply's status and keeps its "data" object as the
 * result.
 */
package com.cmcm.game.pkgame.net;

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
 * Answers a host's PK invitation (its uid): accepted or refused with the refusal's reason (-1 the
 * invitation timed out, -2 refused), and whether the inviter is blocked from inviting again.
 */
public class PKGameAcceptMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String uid;
    private final String streamId;
    private final boolean accept;
    private final boolean block;
    private final int reason;

    public PKGameAcceptMessage(String uid, String streamId, boolean accept, boolean block, int reason, AsyncActionCallback callback) {
        // The fields are assigned before addSignature, setCallback and build, so any of these that
        // reads the parameter getters sees the final values.
        super(false);
        this.uid = uid;
        this.streamId = streamId;
        this.accept = accept;
        this.block = block;
        this.reason = reason;
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/accept";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No query parameters; everything travels in the POST body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf on a null uid or streamId gives the text "null", not an empty value.
        params.put("uid", String.valueOf(uid));
        params.put("streamid", String.valueOf(streamId));
        // Booleans go out as "1"/"0". For example, accept false, block true and reason -2 send
        // accept "0", block "1" and reason "-2".
        params.put("accept", accept ? "1" : "0");
        params.put("block", block ? "1" : "0");
        params.put("reason", String.valueOf(reason));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        // A null or empty reply counts as a failure (2) without trying to parse it.
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            // Only status 200 counts as success. The "data" object becomes the result, or null if
            // it is absent. Any other status, such as 500, or an unparsable reply returns 2.
            if (jo.optInt("status") == 200) {
                setResultObject(jo.optJSONObject("data"));
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
