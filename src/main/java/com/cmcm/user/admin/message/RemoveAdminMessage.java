/*
 * Builds a signed POST of user id and video id for the /manager/delmanager endpoint and turns the
 * reply's status into a result code: 1 for 200, 7 for 2006, and 2 for every other status, an empty
 * reply or unparsable JSON. Unlike AddAdminMessage it sends no super flag and stores no result
 * object.
 */
package com.cmcm.user.admin.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.AppUtil;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveAdminMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String userId;
    private String videoId;

    public RemoveAdminMessage(String userId, String videoId, AsyncActionCallback callback) {
        super(false);
        this.userId = userId;
        this.videoId = videoId;
        setCallback(callback);
        // Fields are assigned above so build sees them.
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/manager/delmanager";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", this.userId);
        params.put("videoid", this.videoId);
        // Common parameters go in last, so they overwrite any same-named request field; null is
        // skipped.
        HashMap<String, String> publicParams = AppUtil.getCommonParams();
        if (publicParams != null) {
            params.putAll(publicParams);
        }
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        // Null or empty input short-circuits to 2.
        if (TextUtils.isEmpty(rawResult)) return 2;
        try {
            JSONObject objRoot = new JSONObject(rawResult);
            int status = objRoot.optInt("status");
            int result = 2;
            if (status == 200) {
                result = 1;
            } else if (status == 2005) {
                result = 2;
            } else if (status == 2006) {
                result = 7;
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only malformed JSON reaches this fallback.
        return 2;
    }
}
