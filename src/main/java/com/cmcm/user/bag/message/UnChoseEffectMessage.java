/*
 * Sends a signed POST that takes one bag product out of use, in the same shape as the put-in-use
 * request but to a different path. The id is the only body value and is signed through
 * SignatureGen. There are no query parameters, and onRawResultContent reads only the reply's
 * status before returning a Result.
 */
package com.cmcm.user.bag.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a bag product (by its id) out of use. Returns 1 with a Result for status 200, 2 otherwise.
 */
public class UnChoseEffectMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public String id;
    }

    private final String id;

    public UnChoseEffectMessage(String id, AsyncActionCallback callback) {
        super(true);
        this.id = id;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/bag/unchoseeffect";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null id is sent as an empty string, so the map that gets signed never holds null.
        params.put("id", id == null ? "" : id);
        return SignatureGen.buildSignedParams(params);
    }

    @Override
    public int onRawResultContent(String result) {
        if (TextUtils.isEmpty(result)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("status") != 200) {
                return 2;
            }
            Result parsed = new Result();
            // The Result carries the requested id. Any reply with status 200 returns 1, whatever
            // its data holds.
            parsed.id = id;
            setResultObject(parsed);
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }
}
