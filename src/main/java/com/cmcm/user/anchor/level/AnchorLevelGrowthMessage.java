/*
 * Fetches growth statistics for one video with a GET request carrying its id as "videoid". The
 * reply's "data" object is parsed into a Result of totals plus an optional list of top users.
 * Missing numbers become 0, and a missing or non-object "data" makes the whole response count as a
 * failure.
 */
package com.cmcm.user.anchor.level;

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

public class AnchorLevelGrowthMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String videoId;

    /**
     * The callback is set before build(), which runs last.
     */
    public AnchorLevelGrowthMessage(String videoId, AsyncActionCallback callback) {
        super(true);
        this.videoId = videoId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/growth/getGrowthData";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> textParam = new HashMap<>();
        textParam.put("videoid", videoId);
        return textParam;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    /**
     * Returns 1 only when "data" is an object. Empty text, invalid JSON or a missing "data" return
     * 2. Unlike the apply request, the outer "status" is not checked.
     */
    @Override
    public int onRawResultContent(String result) {
        if (TextUtils.isEmpty(result)) {
            return 2;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONObject data = jsonObject.optJSONObject("data");

            Result resultObj = parseGrowthResult(data);
            if (resultObj != null) {
                setResultObject(resultObj);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * The opt getters turn missing numbers into 0 and missing strings into "", so a partly filled
     * object still yields a Result.
     */
    private static Result parseGrowthResult(JSONObject data) {
        if (data == null) {
            return null;
        }

        Result result = new Result();

        result.videoLength = data.optLong("videolength");
        result.gifterCount = data.optInt("gifter");
        result.watchCount = data.optInt("watchnumpv");
        result.gold = data.optInt("gold");

        JSONArray hotList = data.optJSONArray("userinfo");
        // hotUsers stays null when "userinfo" is absent or empty, so callers must handle null
        // rather than an empty list.
        if (hotList != null && hotList.length() > 0) {
            ArrayList<HotList> hotLists = new ArrayList<>();
            for (int i = 0; i < hotList.length(); i++) {
                JSONObject item = hotList.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                if (item != null) {
                    HotList hotItem = new HotList();
                    hotItem.uid = item.optString("uid");
                    hotItem.gold = item.optInt("gold");
                    hotItem.nickname = item.optString("nickname");
                    hotItem.faceUrl = item.optString("face");
                    // A missing is_verified defaults to "1" rather than "", and a missing
                    // is_thanks defaults to 0.
                    hotItem.isVerified = item.optString("is_verified", "1");
                    hotItem.sex = item.optString("sex");
                    hotItem.relation = item.optString("relation");
                    hotItem.wornBadge = item.optString("worn_badge");
                    hotItem.isThanks = item.optInt("is_thanks", 0);

                    hotLists.add(hotItem);
                }
            }

            result.hotUsers = hotLists;

        }

        return result;
    }

    public static class Result {

        public long videoLength;
        public int gifterCount;
        public int watchCount;
        public int gold;
        public ArrayList<HotList> hotUsers;
    }

    /**
     * One top user from "userinfo". All identity fields, including sex, relation and is_verified,
     * are kept as strings exactly as received.
     */
    public static class HotList {
        public String uid;
        public int gold;
        public String nickname;
        public String faceUrl;
        public String isVerified;
        public String sex;
        public String relation;
        public String wornBadge;
        public int isThanks;
    }
}
