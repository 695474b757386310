/*
 * Sends a host's uid and the wanted notice status by a signed POST to /notice/richSwitch. When the
 * reply's status is 200, it sets a Result that holds the uid it sent and the status found in the
 * reply's data, or the requested status when the data has none.
 */
package com.cmcm.notification.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a host's live notices to the user on (1) or off (0); the result is the host and the
 * status the server kept.
 */
public class RichNoticeSwitchMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String uid;
    private final int status;

    public static class Result {
        public String uid;
        public int status;
    }

    public RichNoticeSwitchMessage(String uid, int status, AsyncActionCallback callback) {
        super(false);
        this.uid = uid;
        this.status = status;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/notice/richSwitch";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    protected String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // The status goes to the server as an integer string, "1" or "0".
        params.put("status", String.valueOf(status));
        return SignatureGen.buildSignedParams(params);
    }

    /** {"status":200,"data":{"status":1}} */
    @Override
    protected int onRawResultContent(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // Any status but 200 returns 2 with no result object.
            if (json.optInt("status") != 200) {
                return 2;
            }
            Result result = new Result();
            // The uid comes from the request, because the reply is read for a status only.
            result.uid = uid;
            JSONObject data = json.optJSONObject("data");
            // For example, asking for 0 with the reply {"status":200} gives 0, but a reply whose
            // data holds status 1 gives 1.
            result.status = data != null ? data.optInt("status", status) : status;
            setResultObject(result);
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }
}
