/*
 * Fetches the user's daily-consumption status for an activity by posting the activity id and uid
 * in a signed body, and parses the data object into a Result of status and consumed amount. 1 is
 * returned only when that object exists; any other reply gives 2.
 */
package com.cmcm.market.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动中心的每日消费活动：本人今天在该活动中的消费与可领取的状态。
 */
public class DailyConsumerInfoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String activityId;
    private final String userId;

    /**
     * Here the callback comes first, while the other requests built this way take it last.
     */
    public DailyConsumerInfoMessage(AsyncActionCallback callback, String activityId, String userId) {
        super(false);
        this.activityId = activityId;
        this.userId = userId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/activityCenter/getDailyConsumer";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        // The user is sent under the key uid.
        params.put("uid", userId);
        return SignatureGen.sign(params);
    }

    /**
     * 1 with the parsed Result when the reply carries a data object, else 2.
     */
    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }
        try {
            JSONObject data = new JSONObject(resultContent).optJSONObject("data");
            if (data == null) {
                return 2;
            }
            setResultObject(Result.parse(data));
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * status: 0 may not be received yet, 1 can be received, 2 received.
     */
    public static class Result {
        public int status;
        public int consumed;

        /**
         * An absent status reads as 0, the not-yet state, so a bare data object leaves the claim
         * disabled on the page.
         */
        static Result parse(JSONObject data) {
            Result result = new Result();
            result.status = data.optInt("status");
            result.consumed = data.optInt("consumed");
            return result;
        }
    }
}
