/*
 * Asks the server whether a user may join a beam (连麦) in a given video. The constructor stores the
 * user id and vid, sets the callback, marks the request batchable and builds it; the base class
 * then sends userid and vid as GET parameters to the beamAccess path. onRawResultContent turns the
 * reply's data object into a Result and passes it on through setResultObject.
 */
package com.torrovex.cmvideo.chat.vcall;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVcallAccessMessage extends SessionManager.BaseSessionHttpMsg2 {


    public static class Result {
        public int enable; //是否可连麦
        public int reason;
        public int limitLevel;
        public boolean isTalkMode;// istalkmode 为 1 时是连麦模式
    }

    private String userId;
    private String vid;
    public CheckVcallAccessMessage(String userId, String vid, AsyncActionCallback callback) {
        super(false);
        this.userId = userId;
        this.vid = vid;
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/beamAccess";
    }


    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("vid", vid);
        return map;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {

        if (TextUtils.isEmpty(content)) {
            return 2;
        }

        try {
            JSONObject jsdata = new JSONObject(content);
            // getJSONObject throws JSONException when "data" is missing, which the catch below
            // handles by returning failure.
            JSONObject dataJs = jsdata.getJSONObject("data");
            Result result = new Result();

            // optInt gives 0 for a missing or non-numeric field, so a reply without enable, reason
            // or limitlevel reads those fields as 0.
            result.enable = dataJs.optInt("enable");
            result.reason = dataJs.optInt("reason");
            result.limitLevel = dataJs.optInt("limitlevel");
            // Any istalkmode other than 1 yields false, and so does a missing key (optInt gives
            // 0).
            result.isTalkMode = dataJs.optInt("istalkmode") == 1;
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

}
