/*
 * Buys a time-limited gift pack by posting id and activityId, signed, to
 * /activityCenter/buyTimeLimitGifts. status and balance are read from the reply's data object into
 * Result. Code 1 only means a data object came back; whether the purchase succeeded is in
 * Result.status.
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
 * 购买限时礼包：成功时 status 为 1 ， balance 为购买后的余额。
 */
public class ReceiveTimeLimitGiftsMessage extends SessionManager.BaseSessionHttpMsg2 {
    /**
     * Sent under the key "id".
     */
    private final String giftId;
    private final String activityId;

    public ReceiveTimeLimitGiftsMessage(AsyncActionCallback callback, String giftId, String activityId) {
        super(false);
        this.giftId = giftId;
        this.activityId = activityId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/activityCenter/buyTimeLimitGifts";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", giftId);
        params.put("activityId", activityId);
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

    public static class Result {
        public int status;
        public double balance;

        static Result parse(JSONObject data) {
            Result result = new Result();
            result.status = data.optInt("status");
            // balance is a double and reads as 0 when absent, so a missing balance looks like an
            // empty one. For example, {"status":1} gives status 1 and balance 0.0.
            result.balance = data.optDouble("balance", 0);
            return result;
        }
    }
}
