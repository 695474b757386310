/*
 * Sends a report to the API host's /feedback/send endpoint. The POST body is a signed copy of the
 * given parameters, and there are no query parameters. onRawResultContent returns 1 and stores the
 * raw response text as the result when the JSON status is 200. It returns 2 for empty text,
 * unparsable JSON or any other status, and the base class passes that code to the callback.
 */
package com.cmcm.user.dialog.report;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSendMessages extends SessionManager.BaseSessionHttpMsg2 {
    private AsyncActionCallback callback;
    private HashMap<String, String> params = new HashMap<>();

    public ReportSendMessages(HashMap<String, String> baseParams, AsyncActionCallback callback) {
        super(true);
        this.callback = callback;
        // Copied at construction, so later changes to baseParams are not sent. A null map throws
        // here.
        this.params.putAll(baseParams);
        setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/feedback/send";
    }

    @Override
    public String getPostTextParam() {
        return SignatureGen.signParams(params);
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
            JSONObject result = new JSONObject(content);
            // optInt yields 0 for a missing status, so that case fails as well.
            if (result.optInt("status") == 200) {
                setResultObject(content);
                return 1;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
