/*
 * Fetches the account's first-recharge offer from the API host's /recharge/firstInfo path, with no
 * query parameters or body. It turns the response's data object into a FirstRechargeBo and sets
 * that as the result object. onRawResultContent returns 1 after the object is set, and 2 for an
 * empty response or a JSON error; parseFirstRechargeBo does the field mapping.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import android.text.TextUtils;

import com.cmcm.homepage.bo.FirstRechargeBo;
import com.cmcm.homepage.bo.FirstRechargeGiftBo;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstRechargeDialogMessage extends SessionManager.BaseSessionHttpMsg2 {
    protected FirstRechargeDialogMessage() {
        super(false);
    }

    @Override
    public int onRawResultContent(String response) {
        if (TextUtils.isEmpty(response)) {
            return 2;
        }
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject data = obj.optJSONObject("data");

            // The data object is written back to text and parsed again by parseFirstRechargeBo,
            // whose own failures come back here as null rather than as an exception.
            FirstRechargeBo firstCharge = parseFirstRechargeBo(data.toString());
            setResultObject(firstCharge);

            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * 根据第一次充值信息json转换成对象
     */
    private static FirstRechargeBo parseFirstRechargeBo(final String json) {
        try {
            JSONObject data = new JSONObject(json);

            FirstRechargeBo firstRechargeBo = new FirstRechargeBo();
            // Missing keys give empty strings and zeros instead of failing; presentList is
            // assigned only when the array is present.
            firstRechargeBo.price = data.optString("price");
            firstRechargeBo.firstTotalGold = data.optInt("firstTotalGold", 0);
            JSONArray presentList = data.optJSONArray("presentList");
            if (presentList != null) {
                List<FirstRechargeGiftBo> giftBoList = new ArrayList<>();
                for (int i = 0; i < presentList.length(); i++) {
                    // An entry that is not an object leaves obj null, and the catch below then
                    // returns null for the whole offer.
                    JSONObject obj = presentList.optJSONObject(i);
                    FirstRechargeGiftBo giftBo = new FirstRechargeGiftBo();
                    giftBo.icon = obj.optString("icon");
                    giftBo.count = obj.optInt("count");
                    giftBo.time = obj.optLong("time");
                    giftBoList.add(giftBo);
                }
                firstRechargeBo.presentList = giftBoList;
            }
            firstRechargeBo.tip1 = data.optString("tip1");
            firstRechargeBo.tip2 = data.optString("tip2");
            firstRechargeBo.tip3 = data.optString("tip3");
            return firstRechargeBo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No query parameters here and no post body below, so the request is the bare URL.
        return null;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/recharge/firstInfo";
    }
}
