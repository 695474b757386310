/*
 * Sends a guard purchase request for a host in a video and parses the reply. The constructor
 * stores hostid, price and videoid, attaches the callback and calls build(). getBaseUrl and
 * getGetTextParam supply the purchase endpoint and query fields, and there is no POST body.
 * onRawResultContent turns the response's "data" object into a Result carrying status, anchor
 * diamonds, remaining coins and a GuardInfoBean with the updated guard list. It stores that Result
 * and returns 1, and returns 2 on empty or unparsable input.
 */
package com.cmcm.user.guardin;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardinBuyMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String hostId;
    private int price;
    private String videoId;

    public GuardinBuyMessage(String hostId, int price, String videoId, AsyncActionCallback callback) {
        super(true);
        this.hostId = hostId;
        this.price = price;
        this.videoId = videoId;
        setCallback(callback);
        // build() comes after the fields are set, since getGetTextParam reads hostId, price and
        // videoId.
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/guard/purchase";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        HashMap<String, String> textParams = new HashMap<String, String>();
        textParams.put("hostid", hostId);
        // The price is sent as its decimal text, so 1000 becomes "1000".
        textParams.put("price", "" + price);
        textParams.put("videoid", videoId);
        return textParams;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String result) {
        // A null or empty body returns 2 without touching the result object.
        if (TextUtils.isEmpty(result)) {
            return 2;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONObject throws if "data" is missing or is not an object, which falls to the
            // catch and returns 2.
            JSONObject data = jsonObject.getJSONObject("data");
            Result purchaseResult = parseResult(data);
            // Because getJSONObject throws instead of returning null, parseResult receives a
            // non-null object here and returns a non-null Result.
            if (purchaseResult != null) {
                setResultObject(purchaseResult);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    private static Result parseResult(JSONObject json) {
        if (json == null) {
            return null;
        }

        // A parse error keeps whatever was filled in before it
        Result result = null;
        try {
            result = new Result();
            // Defaults when keys are absent: status 0, anchorDiamond and leftCoin -1, minimum
            // price 1000, and duration 0.
            result.status = json.optInt("status", 0);
            result.anchorDiamond = json.optInt("anchorDiamond", -1);
            result.leftCoin = json.optInt("leftCoin", -1);
            result.guardInfo = new GuardinInfoMessage.GuardInfoBean();
            result.guardInfo.minPrice = json.optInt("guardMinPrice", 1000);
            result.guardInfo.guardDuration = json.optLong("guardDuration", 0);
            // A purchase reply never sets a guardian, and priceInterval and hasGuard keep
            // GuardInfoBean's defaults of 1000 and false.
            result.guardInfo.guardian = null;

            // getJSONArray throws when "guard_list" is absent, so the catch returns the Result
            // with guardList still null while the numeric fields stay filled.
            JSONArray guardList = json.getJSONArray("guard_list");
            if (guardList != null) {
                result.guardInfo.guardList = new ArrayList<>();
                for (int i = 0; i < guardList.length(); i++) {
                    JSONObject guardJson = guardList.getJSONObject(i);
                    GuardinInfoMessage.GuardBean guard = new GuardinInfoMessage.GuardBean();
                    guard.uid = guardJson.optString("uid", "");
                    guard.name = guardJson.optString("name", "");
                    guard.avatar = guardJson.optString("avatar", "");
                    guard.sex = guardJson.optString("sex", "-1");
                    // Entries with an empty uid are dropped, so three entries where one lacks a
                    // uid give a list of two. A non-object entry throws and ends the loop, keeping
                    // the entries already added.
                    if (!TextUtils.isEmpty(guard.uid)) {
                        result.guardInfo.guardList.add(guard);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Value object that onRawResultContent stores as the result for the callback.
     */
    public static class Result {
        public int status;
        public GuardinInfoMessage.GuardInfoBean guardInfo;
        public int anchorDiamond;
        public int leftCoin;
    }
}
