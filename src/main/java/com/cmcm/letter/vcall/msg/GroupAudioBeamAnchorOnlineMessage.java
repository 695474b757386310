/*
 * Builds the signed POST request that puts the current account on seat 0 of an audio room, and
 * parses the reply. The constructor stores the room and type, then calls addSignature and
 * setCallback. getBaseUrl and getPostTextParam supply the endpoint and the body signed by
 * SignatureGen. onRawResultContent turns the reply into a Result and stores it with
 * setResultObject. Three server statuses all return 1 with a Result, so callers must read
 * Result.code, not just the return value, to tell success from failure.
 */
package com.cmcm.letter.vcall.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 群主上麦
public class GroupAudioBeamAnchorOnlineMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public long time;
        public int code;    // 0:成功 1:服务器建流失败 2:位置已经被占
    }

    private String roomId;
    private int position;
    private int type;

    public GroupAudioBeamAnchorOnlineMessage(String roomId, int type, AsyncActionCallback callback) {
        super(false);

        this.roomId = roomId;
        this.position = 0;      // 群主默认使用0位置
        this.type = type;

        addSignature();

        setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/audioBeam/anchorOnline";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("roomid", roomId);
        params.put("type", type + "");
        params.put("position", position + "");

        // The account id is read when the body is built, not in the constructor, so it is
        // whichever account AccountManager reports at that moment.
        params.put("tuid", AccountManager.getInstance().getAccountId() + "");

        String param = SignatureGen.sign(params);
        return param;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        // A null or empty reply returns 2 and stores no Result.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }

        try {
            JSONObject object = new JSONObject(content);
            int status = object.optInt("status");
            if (status == 200) {
                // A 200 without a "data" object is treated as a failure.
                JSONObject data = object.optJSONObject("data");
                if (data == null) {
                    return 2;
                }
                Result result = new Result();
                result.time = data.optLong("time");
                result.code = 0;

                setResultObject(result);
                return 1;
            }
            // Both error statuses still return 1 and store a Result that differs only in code, and
            // time stays 0. For example, status 2534 gives code 2.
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

        // Reached for any other status, for a missing status that optInt reads as 0, and after a
        // JSONException.
        return 2;
    }
}
