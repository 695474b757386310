/*
 * Sends a session id to the trivia check endpoint as a signed POST body and turns the reply into a
 * result. The constructor stores the id before it calls addSignature, setCallback and build. Only
 * a status-200 reply that carries a data object is stored as the result.
 */
package com.cmcm.game.trivia.message;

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
 * Checks a trivia session for the player (whether it may still play); answers the check's data object.
 */
public class TriviaCheckMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String sessionId;

    public TriviaCheckMessage(String sessionId, AsyncActionCallback actionCallback) {
        super(false);
        this.sessionId = sessionId;
        addSignature();
        setCallback(actionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/trivia/check";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // The map's one key, sessionid, goes to signParams, and the text it returns becomes the
        // body.
        params.put("sessionid", String.valueOf(sessionId));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        // Returns 2 for an empty or null reply, text that is not JSON, a status other than 200, or
        // a 200 without a data object; only a stored data object returns 1.
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                JSONObject data = jo.optJSONObject("data");
                if (data != null) {
                    setResultObject(data);
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
