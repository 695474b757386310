/*
 * Exchanges coupons for one reward by posting the activity and reward ids in a signed body; the
 * data object of the reply becomes a Result holding the outcome code, the coupons left and a
 * reward id. Request code 1 means only that a data object arrived; empty, missing or malformed
 * replies give 2.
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
 * 主播激励：用优惠券兑换一项奖励。 code 1 为成功， 2 为已经领取过。
 */
public class AnchorGetRewardMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String activityId;
    private final String rewardId;

    public AnchorGetRewardMessage(String activityId, String rewardId, AsyncActionCallback callback) {
        super(false);
        this.activityId = activityId;
        this.rewardId = rewardId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/activityCenter/getAnchorReward";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("rewardId", rewardId);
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
            // Result.code still has to be checked: 2 there means already claimed, while request
            // code 2 means there was no usable reply.
            setResultObject(Result.parse(data));
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * rewardId is read from the reply, not copied from the request, so it is "" when the key is
     * absent; a missing code reads as 0, which is neither success nor already claimed.
     */
    public static class Result {
        public int code;
        public int couponCount;
        public String rewardId;

        static Result parse(JSONObject data) {
            Result result = new Result();
            result.code = data.optInt("code");
            result.couponCount = data.optInt("couponCount");
            result.rewardId = data.optString("rewardId");
            return result;
        }
    }
}
