/*
 * Asks the server for the current account's invisibility and privacy summary with a signed POST
 * request carrying only the uid. A status-200 reply whose data field is an object is parsed into a
 * UserPrivacyInfo and set as the result, returning 1. Empty text, malformed JSON, any other status
 * or a missing data object all return 2. PrivacySettingModel relies on this by casting the result
 * whenever the code is 1.
 */
package com.cmcm.cmlive.activity.privacy.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.privacy.bean.UserPrivacyInfo;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryUserPrivacyMsg extends SessionManager.BaseSessionHttpMsg2 {

    public QueryUserPrivacyMsg(AsyncActionCallback callback) {
        super(false);
        setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/UserPrivacy/invisibleInfo";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();

        // The uid is the only body parameter, taken from the current account at send time.
        params.put("uid", AccountManager.getInstance().getAccountId());

        return SignatureGen.buildSignedParams(params);
    }

    @Override
    public int onRawResultContent(String pResponsedString) {
        if (TextUtils.isEmpty(pResponsedString)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(pResponsedString);
            int status = json.optInt("status");
            if (status == 200) {
                JSONObject json4Data = json.optJSONObject("data");
                // If data is absent or not an object the method falls through to 2, so code 1
                // always comes with a UserPrivacyInfo result.
                if (json4Data != null) {
                    setResultObject(UserPrivacyInfo.fromJson(json4Data));
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
