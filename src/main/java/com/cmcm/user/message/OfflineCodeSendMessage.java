/*
 * Posts a signed invite code and maps the reply's status and data fields to result codes. On
 * status 200, data 1 gives 1, 0 gives 4, 1004 gives 5 and 1005 gives 8. Any other data value, any
 * other status, empty content or unparsable JSON gives 2.
 */
package com.cmcm.user.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineCodeSendMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String inviteCode;

    public OfflineCodeSendMessage(String inviteCode, AsyncActionCallback callback) {
        super(true);
        this.inviteCode = inviteCode;
        setCallback(callback);
        build();
    }
    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/Deeplink/setInviteCode";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The code is sent exactly as given to the constructor and is signed with the request.
        params.put("invite_code", inviteCode);
        return SignatureGen.buildSignedParams(params);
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
            JSONObject json = new JSONObject(content);
            int statusCode = json.optInt("status");
            // optInt yields 0 for a missing or non-numeric data field, so a status-200 reply
            // without data maps to 4, not 2.
            int dataCode = json.optInt("data");
            if (statusCode == 200) {
                if (dataCode == 1) {
                    return 1;
                }else if(dataCode == 0){
                    return 4;
                }else if(dataCode == 1004){
                    return 5;
                }else if(dataCode == 1005){
                    return 8;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

}
