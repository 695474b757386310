/*
 * Loads one time-limited gift offer for an activity and template from
 * /activityCenter/getTimeLimitGifts. The reply's data object is parsed into a Result. That Result
 * carries the offer's state, title, current and original price, remaining time, whether a timer
 * shows and the recharge needed to unlock. It also carries banner and gift lists built by
 * ActivityBannerItem.parseList and TimeLimitGiftBean.parseList. An empty body, a missing data
 * object or bad JSON gives 2.
 */
package com.cmcm.market.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.cmcm.market.bean.ActivityBannerItem;
import com.cmcm.market.bean.TimeLimitGiftBean;

import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时礼包：横幅、礼物、现价与原价、剩余时间与解锁所需的充值额。 status 0 为可购买。
 */
public class TimeLimitGiftsInfoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String activityId;
    private final String templateId;

    public TimeLimitGiftsInfoMessage(AsyncActionCallback callback, String activityId, String templateId) {
        super(false);
        this.activityId = activityId;
        this.templateId = templateId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/activityCenter/getTimeLimitGifts";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        // activityId and templateId are the only keys, and SignatureGen.sign's return value
        // becomes the POST body.
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("templateId", templateId);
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
     * status: 0 can be bought, 1 bought, other values locked; remainTime in seconds.
     */
    public static class Result {
        public int id;
        public int status;
        public String title;
        public int price;
        public int originalPrice;
        /**
         * A long, so a large count of seconds cannot overflow as an int would.
         */
        public long remainTime;
        public boolean showTimer;
        public int unlockRechargeAmount;
        public List<ActivityBannerItem> banners = new ArrayList<>();
        public List<TimeLimitGiftBean> gifts = new ArrayList<>();

        static Result parse(JSONObject data) {
            Result result = new Result();
            result.id = data.optInt("id");
            result.status = data.optInt("status");
            result.title = data.optString("title");
            result.price = data.optInt("price");
            result.originalPrice = data.optInt("originalPrice");
            // A missing remainTime reads as 0.
            result.remainTime = data.optLong("remainTime");
            // True only for exactly 1; 0, 2 or a missing key give false.
            result.showTimer = data.optInt("showTimer") == 1;
            result.unlockRechargeAmount = data.optInt("unlockRechargeAmount");
            // The empty-list defaults from the declarations are replaced with whatever parseList
            // returns, including for a missing array.
            result.banners = ActivityBannerItem.parseList(data.optJSONArray("banners"));
            result.gifts = TimeLimitGiftBean.parseList(data.optJSONArray("gifts"));
            return result;
        }
    }
}
