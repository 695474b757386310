/*
 * Builds a signed POST with the target user id, video id and a super flag for the
 * /manager/addmanager endpoint and maps the JSON reply to an int result code. The constructor
 * stores the fields and only then calls setCallback and build, so the fields are in place when the
 * request is built. The reply's admin_limit is kept as the result object.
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

public class AddAdminMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String userId;
    private String videoId;
    private boolean isSuper;

    public AddAdminMessage(String userId, String videoId, boolean isSuper,
                           AsyncActionCallback callback) {
        super(false);
        this.userId = userId;
        this.videoId = videoId;
        this.isSuper = isSuper;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/manager/addmanager";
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
        // The boolean travels as the text "1" or "0".
        params.put("isSuper", this.isSuper ? "1" : "0");
        // Common parameters are merged after the request fields, so a common key with the same
        // name overwrites one of them; a null map is skipped.
        HashMap<String, String> publicParams = AppUtil.getCommonParams();
        if (publicParams != null) {
            params.putAll(publicParams);
        }
        // The signed string returned here is what serves as the request body.
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        // An empty or null reply gives 2 without any parsing.
        if (TextUtils.isEmpty(rawResult)) return 2;
        try {
            JSONObject objRoot = new JSONObject(rawResult);
            int status = objRoot.optInt("status");
            // Only status 200 counts as success (1); 2006 gives 7, and 2005, any other status or a
            // missing one read as 0 give 2.
            int result = status == 200 ? 1 : 2;
            if (status == 2005) {
                result = 2;
            } else if (status == 2006) {
                result = 7;
            }
            // Stored for every parsed reply, failed statuses included; a missing admin_limit reads
            // as 0.
            setResultObject(objRoot.optInt("admin_limit"));
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Malformed JSON ends here with 2 and no result object set.
        return 2;
    }

}
