/*
 * Fetches the lottery wheel's activity info with a signed POST to the API host's /lottery/getInfo
 * path, sending no parameters. The reply's "data" object becomes a Result holding plain fields and
 * the prize list. onRawResultContent passes that Result to setResultObject and reports 1. It
 * reports 2 for an empty body, a missing data object or unparsable JSON.
 */
package com.cmcm.market.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城转盘抽奖的活动信息：活动 id 、转盘上的奖品、单抽与十连抽的次数和价格、规则说明；结果为 Result 。
 */
public class LotteryInfoMessage extends SessionManager.BaseSessionHttpMsg2 {

    public LotteryInfoMessage(AsyncActionCallback callback) {
        super(false);
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/lottery/getInfo";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No GET parameters are supplied; anything the request sends goes in the POST body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        // With no request parameters, an empty map is signed and the return of SignatureGen.sign
        // becomes the whole POST body.
        return SignatureGen.sign(new HashMap<String, String>());
    }

    /**
     * 1 with the Result when the reply carries data, else 2.
     */
    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }
        try {
            // Only the top-level "data" object is read, so any other field of the reply, such as a
            // status code, does not affect the result.
            JSONObject data = new JSONObject(resultContent).optJSONObject("data");
            if (data == null) {
                return 2;
            }
            setResultObject(Result.parse(data));
            return 1;
        } catch (JSONException e) {
            // Bad JSON is logged here and then falls through to the final return of 2.
            e.printStackTrace();
        }
        return 2;
    }

    public static class Result {
        public String actid;
        /** 转盘上的奖品，按转盘顺序。 */
        public ArrayList<Prize> prizeList = new ArrayList<>();
        public int oneDrawCount;
        public int oneDrawPrice;
        public int tenDrawCount;
        public int tenDrawPrice;
        public String rule;

        /**
         * Every field uses an opt read. A missing key gives "" for strings and 0 for counts and
         * prices instead of throwing.
         */
        static Result parse(JSONObject data) {
            Result result = new Result();
            result.actid = data.optString("actid");
            result.oneDrawCount = data.optInt("one_draw_count");
            result.oneDrawPrice = data.optInt("one_draw_price");
            result.tenDrawCount = data.optInt("ten_draw_count");
            result.tenDrawPrice = data.optInt("ten_draw_price");
            result.rule = data.optString("rule");
            JSONArray prizes = data.optJSONArray("prize_list");
            // A missing prize_list leaves prizeList empty. Entries that are not objects are
            // skipped, so [{..}, 7, {..}] yields two prizes, and list positions can differ from
            // array positions.
            for (int i = 0; prizes != null && i < prizes.length(); i++) {
                JSONObject json = prizes.optJSONObject(i);
                if (json != null) {
                    Prize prize = new Prize();
                    prize.id = json.optInt("id");
                    prize.name = json.optString("name");
                    prize.icon = json.optString("icon");
                    result.prizeList.add(prize);
                }
            }
            return result;
        }
    }

    public static class Prize {
        public int id;
        public String name;
        public String icon;
    }
}
