/*
 * Posts a signed request for one video id. When the server answers with status 200 and a non-empty
 * key, it hands that key on as the result object. The callback and build are set in the
 * constructor, so creating the object sets up the whole request.
 */
package com.cmcm.live.pay;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays for a paid live and fetches the private key its stream is played with:
 * {"status":200,"data":{"key":"..."}}; the result object is the key.
 */
public class PaidLiveFetchPrivateKeyRequest extends SessionManager.BaseSessionHttpMsg2 {
    private final String videoId;

    public PaidLiveFetchPrivateKeyRequest(String videoId, AsyncActionCallback callback) {
        super(false);
        this.videoId = videoId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/paid/privateKey";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        // There are no query parameters; the video id travels only in the signed POST body.
        return null;
    }

    @Override
    protected String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", videoId);
        return SignatureGen.buildSignedParams(params);
    }

    @Override
    protected int onRawResultContent(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONObject data = json.optJSONObject("data");
            // Each of these counts as failure 2: a status other than 200, no data object, or a
            // missing or empty key, since optString gives an empty string for a missing name.
            if (json.optInt("status") != 200 || data == null || data.optString("key").isEmpty()) {
                return 2;
            }
            setResultObject(data.optString("key"));
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }
}
