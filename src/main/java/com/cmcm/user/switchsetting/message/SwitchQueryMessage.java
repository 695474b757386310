/*
 * Fetches the full set of server switches and keeps only the entries whose keys were requested.
 * The reply's data object is filtered into a HashMap and set as the result, which the switch
 * manager's callback then applies. The keys are not sent to the server; they only select entries
 * from the reply. The message is marked batchable.
 */
package com.cmcm.user.switchsetting.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchQueryMessage extends SessionManager.BaseSessionHttpMsg2 {
    private List<String> keys;

    public SwitchQueryMessage(List<String> keysList, AsyncActionCallback asyncActionCallback) {
        super(true);
        setCallback(asyncActionCallback);
        keys = keysList;
        // Marks the request as one the HTTP layer may batch with others.
        setCanBatch(true);
        addSignature();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/offon/all";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String jsonStr) {
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return 2;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.optInt("status") != 200) {
                return 2;
            }
            // If data is missing while keys were requested, the reply is reported as a
            // failure.
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson == null && !keys.isEmpty()) {
                return 2;
            }
            // With an empty key list and no data object, the loop does not run, so an empty map is
            // returned with result 1.
            HashMap<String, Object> map = new HashMap<>();
            // For example, keys [gift_btn, uplive_end] and data {"gift_btn":"2"} give
            // {gift_btn="2"}; keys absent from data are left out because opt returns null for
            // them.
            for (int i = 0; i < keys.size(); i++) {
                Object opt = dataJson.opt(keys.get(i));
                if (opt != null) {
                    // Values are kept as the JSON library returned them, so a numeric value is
                    // stored as a number, not as a String.
                    map.put(keys.get(i), opt);
                }
            }
            setResultObject(map);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
