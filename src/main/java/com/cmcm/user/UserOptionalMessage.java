/*
 * Fetches a host's optional user info as a batchable signed POST and parses it into a Result
 * holding first-recharge info and the daily discount. Unlike the other requests, the constructor
 * passes false to the base class and marks itself batchable before calling build(). Only host_id
 * is sent in the body.
 */
package com.cmcm.user;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.DailyDiscountData;
import com.cmcm.user.account.FirstRechargeInfo;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOptionalMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String userId;

    private String hostId;

    public UserOptionalMessage(AsyncActionCallback callback, String userId,
                               String hostId) {
        super(false);
        this.userId = userId;
        this.hostId = hostId;
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getServerAddress() + "/user/optionalInfoV2";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // Returns an empty map rather than null, so no query parameters are added.
        return new HashMap<>();
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("host_id", hostId);
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String response) {
        try {
            // getJSONObject throws when data is absent or not an object, so that case returns 2
            // through the catch.
            JSONObject data=new JSONObject(response).getJSONObject("data");
            Result result = new Result();

            if (null != data){
                // 首充礼包
                result.firstRecharge= FirstRechargeInfo.parse(data.optJSONObject("firstData"));

                // 每日特惠
                result.dailyDiscount = DailyDiscountData.fromJson(data.optJSONObject("dailyDiscountData"));
                if (result.dailyDiscount == null) {
                    // none today: the callers (the home, the recharge page) take it in place of the held one
                    result.dailyDiscount = new DailyDiscountData();
                }
            }

            // The result is set and 1 returned even when the parsed fields came back null.
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * After a successful parse dailyDiscount is never null, because an empty one replaces a
     * missing one; firstRecharge may still be null.
     */
    public static class Result {
        public FirstRechargeInfo firstRecharge;
        public DailyDiscountData dailyDiscount;
    }
}
