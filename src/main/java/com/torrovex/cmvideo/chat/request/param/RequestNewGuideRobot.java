/*
 * Builds a signed POST that asks the guide robot for a host, and turns the reply into a result
 * code. The constructor stores the host id, sets the callback and calls build(). getBaseUrl gives
 * the API host's newLiverGuideRobot path, and getPostTextParam gives the signed body.
 * onRawResultContent reads the reply and, only on success, stores a RetObject with
 * setResultObject.
 */
package com.torrovex.cmvideo.chat.request.param;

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
 * Asks a guide robot for a new host's first live. The callback gets SUCCEED with a RetObject that
 * holds what the robot sends back, or FAILED.
 */
public class RequestNewGuideRobot extends SessionManager.BaseSessionHttpMsg2 {
    /**
     * These are the codes that onRawResultContent returns to the caller.
     */
    public static final int SUCCEED = 1;
    public static final int FAILED = 2;

    private final String anchorId;

    public static class RetObject {
        /**
         * Stays "" when the reply has no data object; optString also gives "" when the key is
         * missing.
         */
        public String extra_info = "";
    }

    public RequestNewGuideRobot(String anchorId, AsyncActionCallback callback) {
        super(true);
        this.anchorId = anchorId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/level/newLiverGuideRobot";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // Returns no query parameters, so everything the request carries is in the signed POST
        // body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // A null host id is sent as "", so the map given to the signer never holds a null value.
        params.put("hostid", anchorId == null ? "" : anchorId);
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return FAILED;
        }
        try {
            JSONObject json = new JSONObject(rawResult);
            // An empty body, a status other than 200 or text that is not JSON all give FAILED, and
            // then no result object is set.
            if (json.optInt("status") != 200) {
                return FAILED;
            }
            RetObject ret = new RetObject();
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                ret.extra_info = data.optString("extra_info");
            }
            setResultObject(ret);
            return SUCCEED;
        } catch (JSONException e) {
            return FAILED;
        }
    }
}
