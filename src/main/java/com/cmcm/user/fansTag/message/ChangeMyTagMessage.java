/*
 * Posts a signed request to the changeMyTag endpoint and turns the reply's "data" object into a
 * Result of status and remaining gold. The caller fills the public params map before the body is
 * built. getPostTextParam signs exactly that map and adds no common app parameters.
 */
package com.cmcm.user.fansTag.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMyTagMessage extends SessionManager.BaseSessionHttpMsg2 {
    /**
     * Read each time getPostTextParam runs, so every entry must be in place before the body is
     * built.
     */
    public HashMap<String, String> params;
    public AsyncActionCallback callback;

    public ChangeMyTagMessage(AsyncActionCallback cb) {
        super(false);
        params = new HashMap<>();
        callback = cb;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/fanstag/v1/fans/changeMyTag";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        return SignatureGen.buildSignedParams(params);
    }

    /**
     * Returns 2 for empty content or any exception. A missing "data" object makes parseResult
     * throw NullPointerException; that is not a JSONException, so it is caught here and also gives
     * 2.
     */
    @Override
    public int onRawResultContent(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                Result ret = parseResult(content);

                setResultObject(ret);

                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * Missing status or remainGold keys read as 0.
     */
    private static Result parseResult(String content) {
        Result ret = null;
        try {
            JSONObject json = new JSONObject(content);
            JSONObject data = json.optJSONObject("data");
            ret = new Result();
            ret.status = data.optInt("status");
            ret.remainGold = data.optInt("remainGold");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static class Result {
        public int status;
        public int remainGold;
    }
}
