/*
 * Asks the API host for the pending home page dialog, using a signed post body built from an empty
 * map. The reply is parsed as JSON, and its data object becomes a Result holding the dialog type
 * and the dataStr payload. HomePageDialogManager.requestDialog sends this message and switches on
 * Result.type. For example, {"data":{"type":7,"dataStr":"..."}} yields type 7 with that string.
 */
package com.cmcm.homepage.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageDialogMessage extends SessionManager.BaseSessionHttpMsg2 {

    /**
     * A missing "type" reads as 0 through optInt, and a missing "dataStr" reads as an empty string
     * through optString.
     */
    public static class Result {
        public String data;
        public int type;
    }

    private String extra;

    public HomePageDialogMessage(AsyncActionCallback paramAsyncActionCallback, String extra) {
        super(false);
        this.extra = extra;
        setCallback(paramAsyncActionCallback);
        // The request may be batched, and its retry count is set to 1 before build() assembles it.
        setCanBatch(true);
        setRetryCount(1);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/dialog/getDialogInfo";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        // No parameters are added, so the post text is whatever SignatureGen.sign produces for an
        // empty map.
        Map params = new HashMap();
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        } else {
            try {
                JSONObject json = new JSONObject(content);
                // A body without a "data" object reports code 2, the same as an empty body.
                json = json.optJSONObject("data");
                if (json == null) {
                    return 2;
                }
                Result result = new Result();
                result.type = json.optInt("type");
                result.data = json.optString("dataStr");
                setResultObject(result);
                return 1;
            } catch (JSONException e) {
                e.printStackTrace();
                return 2;
            }
        }
    }
}
