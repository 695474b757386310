/*
 * Asks the server, through its Channel/report endpoint, for the current user's account info and
 * reads back the unmasked email and mobile. The signed POST body gives the account id, the account
 * info path, the get method and a JSON param. The reply must nest these fields two data levels
 * deep.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBindMessage extends SessionManager.BaseSessionHttpMsg2 {
    public CheckBindMessage(AsyncActionCallback callback) {
        super(true);
        setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/Channel/report";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        // The param value is a JSON string with an access_token key; it is placed alongside uid,
        // url and type, and all four are signed together.
        Map<String, String> signatureParams = new HashMap<>();
        signatureParams.put("uid", AccountManager.getInstance().getAccountId());
        signatureParams.put("url", "/2/api/account/info");
        signatureParams.put("type", "get");
        JSONObject params = new JSONObject();
        try {
            params.put("access_token", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        signatureParams.put("param", params.toString());
        return SignatureGen.sign(signatureParams);
    }

    @Override
    public int onRawResultContent(String content) {
        // The raw reply is logged before any check, even when it is empty.
        LogHelper.d("CheckBindMessage", "content = " + content);
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.optInt("status") != 200) {
                return 2;
            }
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject == null) {
                return 2;
            }
            // The fields sit in an inner data object, as in
            // {"status":200,"data":{"data":{"email_unmask":...}}}; if either level is missing, the
            // method returns 2.
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject == null) {
                return 2;
            }
            Result result = new Result();
            // optString gives an empty string instead of null for a missing key, so both fields
            // are non-null on success.
            result.emailUnmask = jsonObject.optString("email_unmask");
            result.mobileUnmask = jsonObject.optString("mobile_unmask");
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }

    public static class Result {
        public String emailUnmask;
        public String mobileUnmask;
    }
}
