/*
 * Requests the interest tags for the current account from home/interestlist, with the account id
 * signed into the POST body. The reply is parsed into a List of strings, which is set as the
 * result object with code 1. An empty reply, a non-200 status, a missing data or list field, or
 * bad JSON each yields 2.
 */
package com.cmcm.user.account;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInterestListMessage extends SessionManager.BaseSessionHttpMsg2 {
    public GetInterestListMessage(AsyncActionCallback callback) {
        super(false);
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/home/interestlist";
    }

    @Override
    protected String getPostTextParam() {
        HashMap<String, String> map = new HashMap<>();
        // The current account id is sent as tuid.
        map.put("tuid", AccountManager.getInstance().getAccountId());
        return SignatureGen.sign(map);
    }

    @Override
    protected int onRawResultContent(String response) {
        if (TextUtils.isEmpty(response)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("status") != 200) {
                return 2;
            }
            // A missing "data" object or "list" array is reported as a failure.
            JSONObject data = json.optJSONObject("data");
            JSONArray array = data == null ? null : data.optJSONArray("list");
            if (array == null) {
                return 2;
            }
            List<String> list = new ArrayList<>();
            // Each array entry is converted with optString, so the list holds one string per array
            // entry, in order.
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            // The list becomes the callback's result object, alongside code 1.
            setResultObject(list);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        return null;
    }
}
