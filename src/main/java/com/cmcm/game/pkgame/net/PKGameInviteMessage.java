/*
 * Sends a PK invitation as a signed POST of the invited host's uid and the inviting stream's id.
 * The reply is checked only for status 200, on which the data object is passed on as the result.
 * An empty reply, invalid JSON or another status gives 2.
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
 * Invites another live host (its uid) to a PK, with the inviting host's stream.
 */
public class PKGameInviteMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String uid;
    private final String streamId;

    public PKGameInviteMessage(String uid, String streamId, AsyncActionCallback callback) {
        super(false);
        this.uid = uid;
        this.streamId = streamId;
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/invite";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        // streamId is sent under the key streamid, and a null value goes out as the text null.
        params.put("streamid", String.valueOf(streamId));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                // No parsing is done here. The callback receives the raw data object, which is
                // null when the reply has none.
                setResultObject(jo.optJSONObject("data"));
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
