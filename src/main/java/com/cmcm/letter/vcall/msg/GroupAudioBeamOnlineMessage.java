/*
 * Builds the signed POST that asks for a user to take a given seat in an audio room, and parses
 * the reply. The constructor stores room, position and type before calling addSignature and
 * setCallback. onRawResultContent stores a Result for success and for two known error statuses,
 * and tells them apart only by Result.code. The logic matches the anchor variant except that the
 * position comes from the caller and no account id is sent.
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

// 用户上麦
public class GroupAudioBeamOnlineMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public long time;
        public int code;    // 0:成功 1:服务器建流失败 2:位置已经被占
    }


    private String roomId;
    private int position;
    private int type;

    /**
     * Position is supplied by the caller here. The anchor variant fixes it at 0 and adds the
     * account id as tuid.
     */
    public GroupAudioBeamOnlineMessage(String roomId, int position, int type,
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
        return ServerAddressUtils.getApiHost() + "/audioBeam/online";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("roomid", roomId);
        params.put("type", type + "");
        // Position goes out as a string, so seat 4 is sent as "4".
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
            if (status == 200) {
                // A 200 without a "data" object is treated as a failure.
                JSONObject data = object.optJSONObject("data");
                // Returning here skips setResultObject, so the caller gets no Result rather than a
                // Result with code 0.
                if (data == null) {
                    return 2;
                }
                Result result = new Result();
                result.time = data.optLong("time");
                result.code = 0;

                setResultObject(result);
                return 1;
            }
            // Statuses 2451 and 2534 count as handled replies. They return 1 with time left at 0
            // and code 1 or 2.
            if (status == 2451) {// 建流失败
                Result result = new Result();
                result.code = 1;
                setResultObject(result);
                return 1;
            }
            if (status == 2534) {// 位置已经被占据
                Result result = new Result();
                result.code = 2;
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any other status, or a JSONException, returns 2 with no Result.
        return 2;
    }
}
