/*
 * Sends a signed POST to the outline endpoint with room, seat position, target user id, type and a
 * send-message flag, and parses the reply. The constructor stores all five values before
 * addSignature and setCallback, and getPostTextParam turns them into signed form fields. A status
 * 200 reply with a data object yields a Result holding time, stored with setResultObject, and the
 * method returns 1. Everything else returns 2.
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

// 用户下麦
public class GroupAudioBeamOutlineMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public long time;
    }

    private String roomId;
    private int position;
    private String mutedUid;
    private int type;
    private boolean isSendMessage;

    public GroupAudioBeamOutlineMessage(String roomId, int position, String mutedUid, int type, boolean isSendMessage,
                                                    AsyncActionCallback callback) {
        super(false);
        this.roomId = roomId;
        this.position = position;
        this.mutedUid = mutedUid;
        this.type = type;
        this.isSendMessage = isSendMessage;

        addSignature();

        setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/audioBeam/outline";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("roomid", roomId);
        params.put("type", type + "");
        params.put("position", position + "");
        // The target user id is sent under the key "muid", the same key the voice requests use.
        params.put("muid", mutedUid);
        // The boolean is sent as "1" for true and "0" for false.
        params.put("is_send_message", isSendMessage ? "1" : "0");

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
            // Status falls back to 0 when absent, so such replies end at return 2.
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

        // Also reached when status is 200 but data is missing, because parseResult then returns
        // null.
        return 2;
    }

    /**
     * Returns null only for null data. A data object without time still gives a Result with time
     * 0.
     */
    private Result parseResult(JSONObject data) {
        if (data == null) {
            return null;
        }

        Result result = new Result();
        // time is read here with optInt, and the value is assigned to the long field.
        result.time = data.optInt("time");
        return result;
    }
}
