/*
 * Sends a signed session request to the share-anchor cancel endpoint with no query or body
 * parameters. It reports 1 to the callback only when the reply parses and its status is 200.
 */
package com.cmcm.user.switchsetting.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherAppUpMessage extends SessionManager.BaseSessionHttpMsg2 {

    public OtherAppUpMessage(AsyncActionCallback asyncActionCallback) {
        super(true);
        setCallback(asyncActionCallback);
        addSignature();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/shareAnchorCancel";
    }

    @Override
    public int onRawResultContent(String jsonStr) {
        try{
            if (TextUtils.isEmpty(jsonStr)) {
                return 2;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing status field reads as 0 through optInt, so it is treated like any other
            // non-200 status.
            if (jsonObject.optInt("status") != 200) {
                return 2;
            }
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A reply that cannot be parsed also returns 2.
        return 2;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }
}
