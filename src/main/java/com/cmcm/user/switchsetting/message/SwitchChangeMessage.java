/*
 * Asks the server to change one switch, identified by its key, through a signed session request.
 * The key is sent as a signed POST form parameter. Success requires a status of 200 and a data
 * object whose ok field equals 1.
 */
package com.cmcm.user.switchsetting.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchChangeMessage extends SessionManager.BaseSessionHttpMsg2 {
    /**
     * The one value sent in the body; it is fixed at construction.
     */
    private String key;

    public SwitchChangeMessage(String key, AsyncActionCallback asyncActionCallback) {
        super(true);
        setCallback(asyncActionCallback);
        this.key = key;
        addSignature();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/offon/set";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        // The body is built from a map holding only the key entry, through the signature
        // generator's POST parameter builder.
        return SignatureGen.buildPostParam(params);
    }

    @Override
    public int onRawResultContent(String jsonStr) {
        try{
            if (TextUtils.isEmpty(jsonStr)) {
                return 2;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.optInt("status") != 200) {
                return 2;
            }
            JSONObject dataJson = jsonObject.optJSONObject("data");
            // Status 200 is not enough on its own: a missing data object, or an ok value other
            // than 1, still returns 2.
            if (dataJson == null || dataJson.optInt("ok") != 1) {
                return 2;
            }
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
