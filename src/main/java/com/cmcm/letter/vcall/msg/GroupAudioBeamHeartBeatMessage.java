/*
 * Sends a signed POST with room, seat position and type to the heartbeat endpoint.
 * onRawResultContent accepts only status 200 with a data object. In that case it stores an empty
 * Result and returns 1, and every other reply returns 2. Result has no fields, so only its
 * presence signals success.
 */
package com.cmcm.letter.vcall.msg;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAudioBeamHeartBeatMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {

    }

    private String roomId;
    private int position;
    private int type;

    public GroupAudioBeamHeartBeatMessage(String roomId, int position, int type) {
        super(false);
        this.roomId = roomId;
        this.type = type;
        this.position = position;

        addSignature();

        // This constructor takes no callback and passes null. The other audio-beam messages here
        // forward a caller's callback.
        setCallback(null);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/audioBeam/heart";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("roomid", roomId);
        params.put("type", type + "");
        params.put("position", position + "");

        String param = SignatureGen.sign(params);
        return param;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }

        try {
            JSONObject object = new JSONObject(content);
            int status = object.optInt("status");
            // A reply without status reads as 0 through optInt, so it falls through to return 2.
            if (status == 200) {
                JSONObject data = object.optJSONObject("data");
                Result result = parseResult(data);

                if (result != null) {
                    setResultObject(result);
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * Gives a marker Result when data exists and null otherwise. The contents of data are never
     * read.
     */
    private Result parseResult(JSONObject data) {
        return data == null ? null : new Result();
    }
}
