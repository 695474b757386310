/*
 * Sends a coupon exchange for an activity by posting the activity id and the coupon type in a
 * signed body. The data object of the reply becomes a Result with the outcome code, the coupons
 * now held and the progress of both tasks. An empty reply, missing data or bad JSON gives request
 * code 2, which is separate from Result.code.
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
 * 主播激励：用开播时长（ couponType 1 ）或钻石（ 2 ）的进度换取优惠券。 code 1 为成功。
 */
public class AnchorGetCouponMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String activityId;
    private final int couponType;

    public AnchorGetCouponMessage(String activityId, int couponType, AsyncActionCallback callback) {
        super(false);
        this.activityId = activityId;
        this.couponType = couponType;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/activityCenter/getAnchorCoupon";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        // The type is sent as decimal text; for example, 2 becomes "2".
        params.put("type", String.valueOf(couponType));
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
            // A data object is parsed even when its code reports a failed exchange, so callers
            // must check Result.code as well as the request code.
            setResultObject(Result.parse(data));
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * The progress of both tasks after the exchange, and the coupons now held.
     */
    public static class Result {
        public int code;
        public int couponCount;
        public int liveTime;
        public int diamond;

        /**
         * Absent numbers read as 0, so a reply without a code never counts as success.
         */
        static Result parse(JSONObject data) {
            Result result = new Result();
            result.code = data.optInt("code");
            result.couponCount = data.optInt("couponCount");
            result.liveTime = data.optInt("liveTime");
            result.diamond = data.optInt("diamond");
            return result;
        }
    }
}
