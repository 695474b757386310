/*
 * Builds the HTTP message that sends the user id and up to two client IP addresses to the API
 * host's "/init/getippush" endpoint. The parameters go in a signed POST body rather than the query
 * string, and a reply counts as a success only when its JSON "status" is 200.
 */
package com.cmcm.util;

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

public class IPReportMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String clientIp = null;
    private String clientIp2 = null;

    public IPReportMessage(String ip, String ip2, AsyncActionCallback callback) {
        super(true);
        this.clientIp = ip;
        this.clientIp2 = ip2;
        setCallback(callback);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/init/getippush";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", AccountManager.getInstance().getAccountId());
        // Missing addresses are sent as empty strings, so both keys are present when the map is
        // signed.
        hashMap.put("cip", TextUtils.isEmpty(clientIp) ? "" : clientIp);
        hashMap.put("cip2", !TextUtils.isEmpty(clientIp2) ? clientIp2 : "");
        return SignatureGen.sign(hashMap);
    }

    @Override
    public int onRawResultContent(String string) {
        if (TextUtils.isEmpty(string)) {
            return 2;
        }
        try {
            JSONObject obj = new JSONObject(string);
            if (obj.optInt("status") == 200) {
                setResultObject(string);
                return 1;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
