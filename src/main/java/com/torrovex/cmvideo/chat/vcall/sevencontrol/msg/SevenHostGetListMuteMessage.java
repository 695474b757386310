/*
 * Builds a signed POST request that sends a video's mute list, a talk mode and a times value to
 * the API host's listmute endpoint, and maps the reply to a result code. The constructor stores
 * its arguments, then calls addSignature, setCallback and build. When a reply parses but its
 * status is not 200, a Result carrying that status is set for the caller.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 9 beam 获取禁言列表
 */
public class SevenHostGetListMuteMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public int status;

        public Result() {

        }
    }

    private String uid;
    private String vid;
    private long times;
    private int talkMode;

    /**
     * Maps a user id to whether that user is muted; it may be null or empty.
     */
    private HashMap<String, Boolean> muteMap;
    
    public SevenHostGetListMuteMessage(String uid, String vid, int talkMode, long times, HashMap<String, Boolean> muteMap, AsyncActionCallback callback) {
        super(true);
        this.uid = uid;
        this.vid = vid;
        this.times = times;
        this.talkMode = talkMode;
        this.muteMap = muteMap;
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/groupLive/listmute";
    }
    
    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("vid", vid);
        // type is always sent as "1".
        map.put("type", "1");
        // Negative times are sent as "0", so -5 becomes "0", while 0 and above pass through as
        // text.
        map.put("times", times < 0 ? "0" : String.valueOf(times));
        map.put("talkmode", String.valueOf(talkMode));
        JSONArray array = new JSONArray();
        // A null or empty map leaves the array empty, so mutelist is sent as "[]".
        if (muteMap != null && !muteMap.isEmpty()) {
            JSONObject jsonObject = null;
            try {
                for (Map.Entry<String, Boolean> entry : muteMap.entrySet()) {
                    // Each entry becomes an object such as {"uid":"123","mute":1}. Entries follow
                    // the HashMap's iteration order, which is not fixed.
                    jsonObject = new JSONObject();
                    jsonObject.put("uid", entry.getKey());
                    jsonObject.put("mute", entry.getValue() ? 1 : 0);
                    array.put(jsonObject);
                }
            } catch (JSONException e) {
                // If a put fails, the loop ends and only the entries already added are sent.
                e.printStackTrace();
            }
        }

        map.put("mutelist", array.toString());

        // The map is handed to SignatureGen, and its output is the request body.
        return SignatureGen.getSignedParams(map);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        try {
            int status;
            JSONObject jSONObject = new JSONObject(rawResult);
            status = jSONObject.optInt("status");

            // Success returns 1 without setting a result object, while any other status is kept in
            // a Result before the method falls through to 2. An empty body or unparsable JSON
            // returns 2 with no Result.
            if (status == 200) {
                return 1;
            } else {
                Result result = new Result();
                result.status = status;

                setResultObject(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
        return 2;
    }
}
