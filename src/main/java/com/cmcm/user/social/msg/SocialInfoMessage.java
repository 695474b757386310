/*
 * Requests the social endpoint on the API host with a signed session message and passes the parsed
 * JSON reply to the callback as the result object.
 */
package com.cmcm.user.social.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialInfoMessage extends SessionManager.BaseSessionHttpMsg2 {

    public SocialInfoMessage(AsyncActionCallback asyncActionCallback) {
        super(true);
        setCallback(asyncActionCallback);
        addSignature();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/Index/social";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String jsonStr) {
        try {
            // An empty reply returns 2, not the 1 that callers such as the switch query callback
            // treat as success.
            if (TextUtils.isEmpty(jsonStr)) {
                return 2;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The whole reply object is stored unfiltered, so callers read its fields themselves.
            setResultObject(jsonObject);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
}
