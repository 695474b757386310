package com.torrovex.cmvideo.chat.request.param;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

/**
 * A signed POST to a url of the room's backend: the parameters are added one by one, and the reply
 * body is handed to the callback as it came (result 1 for a reply with status 200, else 2).
 */
public class BasePostRequest extends SessionManager.BaseSessionHttpMsg2 {
    public final HashMap<String, String> params = new HashMap<>();
    public AsyncActionCallback callback;
    private final String url;

    public BasePostRequest(String url, AsyncActionCallback callback) {
        super(true);
        this.url = url;
        this.callback = callback;
        setCallback(callback);
    }

    /** The byte form asks for a reply that is not compressed. */
    public BasePostRequest(String url, AsyncActionCallback callback, byte uncompressed) {
        super(false);
        this.url = url;
        this.callback = callback;
        setCallback(callback);
    }

    public BasePostRequest addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public BasePostRequest buildParams() {
        build();
        return this;
    }

    @Override
    public String getBaseUrl() {
        return url;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        setResultObject(rawResult);
        try {
            return new org.json.JSONObject(rawResult).optInt("status") == 200 ? 1 : 2;
        } catch (org.json.JSONException e) {
            return 2;
        }
    }
}
