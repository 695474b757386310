/*
 * Builds a signed POST request for one page of the current account's privacy user list of a given
 * type. On a status-200 reply it turns the data array into a PrivacyUserItemInfo and sets that as
 * the result object. onRawResultContent returns 1 on success and 2 on every failure, and the
 * callback given to the constructor receives the outcome.
 */
package com.cmcm.cmlive.activity.privacy.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.privacy.bean.PrivacyUserItemInfo;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryUserListMsg extends SessionManager.BaseSessionHttpMsg2 {

    public QueryUserListMsg(int page, String type, AsyncActionCallback callback) {
        super(false);
        this.type = type;
        this.page = page;
        setCallback(callback);
    }
    private String type;
    private int page;

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/UserPrivacy/userList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No query parameters are supplied; uid, type and page all travel in the signed POST body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();

        // The uid is read from the current account when the body is built, not when the message is
        // constructed.
        params.put("uid", AccountManager.getInstance().getAccountId());
        params.put("type", type);
        params.put("page", String.valueOf(page));

        return SignatureGen.buildSignedParams(params);
    }

    @Override
    public int onRawResultContent(String pResponsedString) {
        // An empty reply returns 2, the same code as a parse failure or a non-200 status.
        if (TextUtils.isEmpty(pResponsedString)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(pResponsedString);
            int status = json.optInt("status");
            if (status == 200) {
                JSONArray json4User = json.optJSONArray("data");
                // A status of 200 without a data array still ends in 2, and no result object is
                // set.
                if (json4User != null) {
                    setResultObject(PrivacyUserItemInfo.fromJsonArray(json4User));
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
