/*
 * Sends a signed POST with room, seat position and type to the online-confirm endpoint and parses
 * the reply. Success needs status 200 and a data object. Then parseResult copies data.time into a
 * Result, which is stored with setResultObject, and the method returns 1. Empty content, any other
 * status, a missing data object or a JSONException return 2 with no Result stored.
 */
package com.cmcm.letter.vcall.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 上麦确认
public class GroupAudioBeamOnlineConfirmMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public long time;
    }


    private String roomId;
    private int position;
    private int type;

    public GroupAudioBeamOnlineConfirmMessage(String roomId, int position, int type,
                                                              AsyncActionCallback callback) {
        super(false);
        this.roomId = roomId;
        this.position = position;
        this.type = type;

        addSignature();

        setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/audioBeam/onlineConfirm";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("roomid", roomId);
        // Type and position are sent as decimal strings, so position 3 becomes "3".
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
            // Status defaults to 0 when absent, so such a reply skips this branch.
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

        // Also reached for status 200 when data is missing, because parseResult then returns null.
        return 2;
    }

    /**
     * A data object without time still yields a Result, with time 0. A stored time of 0 therefore
     * cannot be told apart from a missing field.
     */
    private Result parseResult(JSONObject data) {
        if (data == null) {
            return null;
        }

        Result result = new Result();
        result.time = data.optLong("time");
        return result;
    }
}
