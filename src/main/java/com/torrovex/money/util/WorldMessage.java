/*
 * Sends one paid world message. The constructor stores the name, content, live id and host id,
 * sets the callback and builds the request. The request posts those four values, signed by
 * SignatureGen, to the sendWorld path on the API host. The reply parser returns 688 when gold runs
 * short, 1 with a Result holding data.status when the reply has data, and 2 otherwise.
 */
package com.torrovex.money.util;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 世界消息：付费把一句话从直播间发到所有直播间。回复状态 688（金币不足）原样作为结果码；
 * 否则结果为 Result ，其 status 为 1 表示已发出。
 */
public class WorldMessage extends SessionManager.BaseSessionHttpMsg2 {
    public static final int STATUS_NOT_ENOUGH_GOLD = 688;

    private final String name;
    private final String content;
    private final String liveId;
    private final String hostId;

    public WorldMessage(String name, String content, String liveId, String hostId, AsyncActionCallback callback) {
        super(false);
        this.name = name;
        this.content = content;
        this.liveId = liveId;
        this.hostId = hostId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/message/sendWorld";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("content", content);
        params.put("vid", liveId);
        params.put("hostid", hostId);
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(resultContent);
            // The gold check runs before the data check, so a 688 reply is reported even when it
            // has no data object.
            if (json.optInt("status") == STATUS_NOT_ENOUGH_GOLD) {
                return STATUS_NOT_ENOUGH_GOLD;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return 2;
            }
            Result result = new Result();
            // data.status is copied as it is; a missing status becomes 0.
            result.status = data.optInt("status");
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the reply is not valid JSON.
        return 2;
    }

    public static class Result {
        public int status;
    }
}
