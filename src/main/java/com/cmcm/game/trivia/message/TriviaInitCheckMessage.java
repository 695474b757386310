/*
 * Asks the init-check endpoint about a country with a signed POST body. The constructor stores the
 * country before it calls addSignature, setCallback and build. Only a status-200 reply that
 * carries a data object is stored as the result.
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
 * Asks for the trivia session open in a country (empty for the user's own); answers the session's configuration object.
 */
public class TriviaInitCheckMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String country;

    public TriviaInitCheckMessage(String country, AsyncActionCallback actionCallback) {
        super(false);
        this.country = country;
        addSignature();
        setCallback(actionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/trivia/initCheck";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // A null country is sent as an empty string, so the key is always present in the signed
        // body.
        params.put("country", country == null ? "" : country);
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        // An empty reply, text that is not JSON, a status other than 200, or a missing data object
        // all return 2; only a stored data object returns 1.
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
