/*
 * Sends the code and receipt fields as a form-style POST body to the subscribe verify endpoint and
 * reduces the response to a status. It returns 1 only when the JSON field status equals 200, and 2
 * for everything else, including empty or malformed bodies.
 */
package com.cmcm.user.vip.request;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCheckOrderMsg extends SessionManager.BaseSessionHttpMsg2 {
    private String code;
    private String receipt;

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/subscribe/verify";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("code=").append(code);
        sb.append("&receipt=").append(receipt);
        return sb.toString();
    }

    @Override
    public int onRawResultContent(String rawResult) {
        // Null or empty body gives 2 before any parsing.
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(rawResult);
            // optInt yields 0 for a missing key, so a body without status also ends at 2.
            int status = json.optInt("status");
            if (status == 200) {
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
        return 2;
    }

    /**
     * Protected, so instances come from this package or subclasses; the base is built with false.
     */
    protected VipCheckOrderMsg() {
        super(false);
    }

}
