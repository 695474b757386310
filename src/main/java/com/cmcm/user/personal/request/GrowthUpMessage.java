/*
 * Queries the growth-up reward for a target user and anchor level. It reads gold, level and level
 * name from the response's data object into a Result. It returns 1 with that result when data
 * parses. It returns 2 for empty content, or when data is missing or not an object.
 */
package com.cmcm.user.personal.request;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowthUpMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int anchorLevel;
    private String tuid;

    public static class Result {
        public int gold;
        public int level;
        public String levelName;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/growth/getGrowthUp";
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map params = new HashMap();
        params.put("tuid", this.tuid);
        // The level is sent as its decimal text, for example 5 becomes "5".
        params.put("anchor_level", "" + this.anchorLevel);
        return params;
    }

    @Override
    public int onRawResultContent(String content) {
        Result result = null;
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            // getJSONObject throws when data is missing or not an object, so that case reaches the
            // catch and returns 2.
            JSONObject data = new JSONObject(content).getJSONObject("data");
            if (data != null) {
                result = new Result();
            }
            if (result != null) {
                // Missing keys fall back to optInt's 0 and optString's default, so a data object
                // of "{}" still succeeds, with gold and level at 0.
                result.gold = data.optInt("gold");
                result.levelName = data.optString("level_name");
                result.level = data.optInt("level");
            }
            if (result != null) {
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    protected GrowthUpMessage() {
        super(false);
    }
}
