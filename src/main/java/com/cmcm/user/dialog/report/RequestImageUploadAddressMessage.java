/*
 * Asks the upload endpoint for where to store a jpg. The body is a signed map holding only
 * filetype=jpg, and the constructor also calls addSignature. Success needs status 200 and a data
 * object with non-empty puturl and cdnurl. The two URLs are then stored as a Result object and 1
 * is returned; anything else returns 2.
 */
package com.cmcm.user.dialog.report;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestImageUploadAddressMessage extends SessionManager.BaseSessionHttpMsg2 {
    public RequestImageUploadAddressMessage(AsyncActionCallback callback) {
        super(true);
        addSignature();
        setCallback(callback);
    }


    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getUploadUrl();
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("filetype", "jpg");

        return SignatureGen.signParams(params);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }

        try {
            JSONObject result = new JSONObject(content);
            // optString gives an empty string for a missing key, so a response lacking either URL
            // fails the emptiness check.
            if (result.optInt("status") == 200) {
                JSONObject dataObj = result.optJSONObject("data");
                if(dataObj != null) {
                    String putUrl = dataObj.optString("puturl");
                    String cdnUrl = dataObj.optString("cdnurl");
                    if(!TextUtils.isEmpty(putUrl) && !TextUtils.isEmpty(cdnUrl)) {
                        Result info = new Result();
                        info.putUrl = putUrl;
                        info.cdnUrl = cdnUrl;
                        setResultObject(info);
                        return 1;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * The address pair from a successful response: one URL to upload the file to and one to reach
     * it afterwards.
     */
    public static class Result {
        public String putUrl;
        public String cdnUrl;
    }
}
