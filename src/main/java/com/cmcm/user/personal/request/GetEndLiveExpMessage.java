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
        Map hashMap = new HashMap();
        hashMap.put("tuid", this.tuid);
        hashMap.put("videoid", this.videoId);
        return hashMap;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    /**
     * Returns 1 with a Result on success and 2 for an empty body or a JSON error.
     */
    @Override
    public int onRawResultContent(String str) {
        EndLiveExpInfo endLiveExpInfo = null;
        if (TextUtils.isEmpty(str)) {
            return 2;
        }
        try {
            // getJSONObject throws rather than returning null when "data" is missing, so that case
            // ends in the catch and returns 2.
            JSONObject jSONObject = new JSONObject(str).getJSONObject("data");
            Result result = jSONObject == null ? null : new Result();
            if (jSONObject != null) {
                endLiveExpInfo = new EndLiveExpInfo();
            }
            if (endLiveExpInfo != null) {
                endLiveExpInfo.exp = jSONObject.optLong("exp");
                endLiveExpInfo.addExp = jSONObject.optLong("add_exp");
                endLiveExpInfo.nextExp = jSONObject.optLong("next_exp");
                endLiveExpInfo.nextLevel = jSONObject.optInt("next_level");
                endLiveExpInfo.nextLevelName = jSONObject.optString("next_level_name");
                endLiveExpInfo.levelName = jSONObject.optString("level_name");
                endLiveExpInfo.level = jSONObject.optInt("level");
                endLiveExpInfo.upgrade = jSONObject.optInt("upgrade");
                endLiveExpInfo.rate = jSONObject.optInt("rate");
                endLiveExpInfo.isShow = jSONObject.optInt("isshow");
                endLiveExpInfo.showLiveLog = jSONObject.optInt("showlivelog");
                // Fields missing from the payload default to 0 or an empty string, and
                // recordSaveUserType defaults explicitly to 0.
                endLiveExpInfo.recordSaveUserType = jSONObject.optInt("recordSaveUserType", 0);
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

    public GetEndLiveExpMessage(String str, String str2, AsyncActionCallback asyncActionCallback) {
        // Unlike the other requests here, this one passes true to the session base.
        super(true);
        this.tuid = str;
        this.videoId = str2;
        setCallback(asyncActionCallback);
        build();
    }
}
