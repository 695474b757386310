/*
 * Requests the jump target of an ad campaign. The campaign id is signed into the POST body sent to
 * the MaterialJump/info endpoint, and a successful reply is parsed into a Result that holds the
 * link as a Uri.
 */
package com.cmcm.cmlive.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CampaignAdMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String campaignId;

    public static class Result {
        public Uri url;
    }

    public CampaignAdMessage(String campaignId, AsyncActionCallback callback) {
        super(true);
        this.campaignId = campaignId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/MaterialJump/info";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        Map<String, String> signatureParams = new HashMap<>();
        signatureParams.put("campaign", this.campaignId);
        return SignatureGen.sign(signatureParams);
    }

    @Override
    public int onRawResultContent(String content) {
        // Returns 1 only when the reply is non-empty JSON with status 200 and a data object; in
        // every other case it returns 2 and sets no result.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.optInt("status") != 200) {
                return 2;
            }
            Result result = new Result();
            JSONObject data = jsonObject.optJSONObject("data");
            // A reply without a data object leaves data null, and the NullPointerException this
            // causes is caught below and turned into 2.
            result.url = Uri.parse(data.optString("url"));
            setResultObject(result);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }
}
