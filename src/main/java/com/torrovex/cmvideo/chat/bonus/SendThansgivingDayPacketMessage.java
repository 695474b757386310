/*
 * Sends a treasure box for live stream vid through a GET with only that parameter. The response's
 * "data" object is turned into a Result with status and count. The constructor sets vid, the
 * callback and batching, then calls build() last.
 */
package com.torrovex.cmvideo.chat.bonus;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendThansgivingDayPacketMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String vid;

    public SendThansgivingDayPacketMessage(String vid, AsyncActionCallback callback) {
        super(true);
        this.vid = vid;
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/bag/sendTreasurebox";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<>();
        params.put("vid", vid);
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    /**
     * A missing "data" makes getJSONObject throw; the broad catch turns that, and any other
     * exception, into 2. Missing status or count default to 0 through optInt.
     */
    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }
        try {
            JSONObject dataJson = new JSONObject(resultContent);
            JSONObject reportJson = dataJson.getJSONObject("data");
            if (reportJson == null) {
                return 2;
            }
            Result result = new Result();
            result.status = reportJson.optInt("status");
            result.count = reportJson.optInt("count");
            setResultObject(result);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    public static class Result {
        public int status;
        public int count;
    }
}
