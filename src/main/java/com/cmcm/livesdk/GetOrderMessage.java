/*
 * Requests a new payment order from the API host's create endpoint and passes its id back through
 * the callback. The POST body carries type and currency, signed by SignatureGen, and the request
 * sends no query parameters. onRawResultContent takes order_id from the response JSON's data
 * object, wraps it in a Result and stores it with setResultObject.
 */
package com.cmcm.livesdk;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public String orderId;
    }

    public GetOrderMessage(AsyncActionCallback asyncActionCallback) {
        super(false);
        setCallback(asyncActionCallback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/payx/V2/create";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return new HashMap();
    }

    @Override
    public String getPostTextParam() {
        HashMap hashMap = new HashMap();
        hashMap.put("type", "800");
        hashMap.put("currency", "USD");
        return SignatureGen.generate(hashMap);
    }

    @Override
    public int onRawResultContent(String content) {
        // Returns 1 after storing a Result. Returns 2 for an empty body, a body without a data
        // object, or invalid JSON. A missing order_id still counts as success with an empty
        // string, because optString returns "" in that case.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            Result result = new Result();
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return 2;
            }
            result.orderId = data.optString("order_id");
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }
}
