/*
 * Requests the experience summary for a finished live video, sending tuid and video id as GET
 * parameters. The constructor stores both ids, registers the callback and calls build.
 * onRawResultContent turns the response's data object into a Result wrapping an EndLiveExpInfo and
 * returns 1. It returns 2 for empty content or for JSON that cannot be parsed.
 */
package com.cmcm.user.personal.request;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEndLiveExpMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String tuid;
    private String videoId;

    /**
     * Each field is read from the data object by the matching optLong, optInt or optString call. A
     * missing key leaves 0 for numbers and optString's default for the two names.
     */
    public static class EndLiveExpInfo {
        public long addExp;
        public long exp;
        public String levelName;
        public int level;
        public long nextExp;
        public String nextLevelName;
        public int nextLevel;
        public int rate;
        public int recordSaveUserType;
        public int showLiveLog;
        public int upgrade;
        public int isShow;
    }

    public static class Result {
        public EndLiveExpInfo info;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/growth/getEndLiveExp";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map params = new HashMap();
        params.put("tuid", this.tuid);
        params.put("videoid", this.videoId);
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        EndLiveExpInfo endLiveExpInfo = null;
        // Null or empty content fails with 2 before any parsing is tried.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            // getJSONObject throws JSONException when data is missing or is not an object, which
            // ends in the catch and a return of 2.
            JSONObject data = new JSONObject(content).getJSONObject("data");
            Result result = data == null ? null : new Result();
            if (data != null) {
                endLiveExpInfo = new EndLiveExpInfo();
            }
            if (endLiveExpInfo != null) {
                endLiveExpInfo.exp = data.optLong("exp");
                endLiveExpInfo.addExp = data.optLong("add_exp");
                endLiveExpInfo.nextExp = data.optLong("next_exp");
                endLiveExpInfo.nextLevel = data.optInt("next_level");
                endLiveExpInfo.nextLevelName = data.optString("next_level_name");
                endLiveExpInfo.levelName = data.optString("level_name");
                endLiveExpInfo.level = data.optInt("level");
                endLiveExpInfo.upgrade = data.optInt("upgrade");
                endLiveExpInfo.rate = data.optInt("rate");
                endLiveExpInfo.isShow = data.optInt("isshow");
                endLiveExpInfo.showLiveLog = data.optInt("showlivelog");
                // recordSaveUserType states its default of 0 explicitly; the other ints rely on
                // optInt's own default of 0.
                endLiveExpInfo.recordSaveUserType = data.optInt("recordSaveUserType", 0);
            }
            if (result != null) {
                result.info = endLiveExpInfo;
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public GetEndLiveExpMessage(String tuid, String videoId, AsyncActionCallback asyncActionCallback) {
        super(true);
        this.tuid = tuid;
        this.videoId = videoId;
        setCallback(asyncActionCallback);
        build();
    }
}
