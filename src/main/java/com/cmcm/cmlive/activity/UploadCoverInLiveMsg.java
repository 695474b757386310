/*
 * Sets the live cover for one video. The constructor stores the vid, attaches the callback, allows
 * batching and calls build(), so the message is ready once it is constructed. The POST body is the
 * signed map of the current account id, the vid and type "1"; there is no query string.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCoverInLiveMsg extends SessionManager.BaseSessionHttpMsg2 {

    private String vid;

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/setLiveCover";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("video_uid", AccountManager.getInstance().getAccountId());
        map.put("vid", vid);
        map.put("type", "1");
        return SignatureGen.getSignedParams(map);
    }

    /**
     * Empty bodies, non-200 status and unparsable JSON all return 2. Only status 200 stores the
     * whole root object as the result, and failures set no result object.
     */
    @Override
    public int onRawResultContent(String content) {
        // 1 = success, 2 = failure
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optInt gives 0 for a missing status, which falls through to failure.
            int code = jsonObject.optInt("status");
            if (code == 200) {
                setResultObject(jsonObject);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public UploadCoverInLiveMsg(AsyncActionCallback callback, String vid) {
        super(false);
        this.vid = vid;
        setCallback(callback);
        setCanBatch(true);
        build();
    }
}
