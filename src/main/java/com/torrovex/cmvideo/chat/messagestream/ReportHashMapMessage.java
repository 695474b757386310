/*
 * Sends counted room message errors to the API host's "/report/imError" path as a signed POST body
 * and turns the reply into a result code. The constructor keeps the list and calls build().
 * getPostTextParam folds the list into one JSON object under the "errors" field, and
 * onRawResultContent reads the status back out of the reply.
 */
package com.torrovex.cmvideo.chat.messagestream;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the room's message errors, each a name with how often it happened, as one JSON object.
 */
public class ReportHashMapMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final List<Map.Entry<String, Integer>> errors;

    public ReportHashMapMessage(List<Map.Entry<String, Integer>> errors) {
        super(true);
        this.errors = errors;
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/report/imError";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        JSONObject json = new JSONObject();
        if (errors != null) {
            for (Map.Entry<String, Integer> entry : errors) {
                try {
                    // A null count is sent as 0, and a repeated name overwrites the earlier one,
                    // so the entries ("a",2) and ("a",5) send {"a":5}.
                    json.put(entry.getKey(), entry.getValue() == null ? 0 : entry.getValue());
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("errors", json.toString());
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        try {
            // Only a numeric status of 200 gives 1. A missing status reads as 0 and gives 2, the
            // same as an empty or non-JSON reply.
            return new JSONObject(rawResult).optInt("status") == 200 ? 1 : 2;
        } catch (JSONException e) {
            return 2;
        }
    }
}
