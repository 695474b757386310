/*
 * Sends a signed exitChat request for one friend uid. It reports success only when the reply has
 * status 200 and data exactly 1, and then stores Boolean true as the result. An empty body, any
 * other data value such as 2, or unparsable JSON returns 2.
 */
package com.cmcm.game.match.api;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameExitChatRequest extends SessionManager.BaseSessionHttpMsg2 {
    private final String friendUid;

    public GameExitChatRequest(String friendUid, AsyncActionCallback callback) {
        super(false);
        this.friendUid = friendUid;
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/gameHub/exitChat";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("friend_uid", friendUid);
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                // A missing data field reads as 0 and fails like any value other than 1.
                if (jo.optInt("data", 0) == 1) {
                    setResultObject(true);
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }
}
