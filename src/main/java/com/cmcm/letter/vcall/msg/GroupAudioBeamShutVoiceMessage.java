/*
 * Sends a signed POST to the shut-voice endpoint naming the room, seat position, target user and
 * type. It accepts the reply only with status 200 and a data object, stores an empty Result with
 * setResultObject and returns 1. Anything else returns 2. Its fields and body match
 * GroupAudioBeamOpenVoiceMessage, and only the endpoint differs.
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

/**
 * 禁麦
 */
public class GroupAudioBeamShutVoiceMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {

    }

    private String roomId;
    private int position;
    private String mutedUid;
    private int type;

    public GroupAudioBeamShutVoiceMessage(String roomId, int position, String touid, int type, AsyncActionCallback callback) {
        super(false);

        this.roomId = roomId;
        this.position = position;
        // The constructor argument touid is kept as mutedUid and sent under the key "muid".
        this.mutedUid = touid;
        this.type = type;

        addSignature();

        setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/audioBeam/shutVoice";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("roomid", roomId);
        params.put("type", type + "");
        params.put("position", position + "");
        params.put("muid", mutedUid);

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
            // A missing status reads as 0 and skips this branch.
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

        // Reached for empty content, non-200 status, missing data or a JSONException.
        return 2;
    }

    /**
     * Only the presence of data matters, and its contents are not read. A null return makes
     * onRawResultContent return 2.
     */
    private Result parseResult(JSONObject data) {
        return data == null ? null : new Result();
    }
}
