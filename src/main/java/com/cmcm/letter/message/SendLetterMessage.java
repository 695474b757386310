package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cmcm.letter.util.LetterVersionUtil;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.AppUtil;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one private letter from senderId to targetId. On an answer the callback gets 1 and the
 * server's code as a String: "200" sent, "1" blocked by the peer, "2" the peer is blocked,
 * "4".."8" refused by a limit; 2 when the request failed. The server's time of the letter is kept
 * in sendTime and time.
 */
public class SendLetterMessage extends SessionManager.BaseSessionHttpMsg2 {

    public String senderId;
    /** the receiver, under the names its readers use */
    public String targetId;
    public String uid;
    public String content;
    public int msgType;
    /** 1 for a text letter, the only kind that is checked for bad words */
    public int contentType;
    public String extra;
    public String extra1;
    public int version;
    public int miniVersion;

    public long localTime;
    public long createTime;
    public long sendTime;
    public long onlineTime;
    public long time;
    /** when the send result was known */
    public long timestamp;
    /** the server's code of the last answer, -1 before one */
    public int resultCode = -1;

    /** short names of the chat screen: a sender, b receiver, c content, e server time, f local time */
    public String a;
    public String b;
    public String c;
    public long e;
    public long f;

    public SendLetterMessage(String senderId, String targetId, String content) {
        this(senderId, targetId, content, 1);
    }

    public SendLetterMessage(String senderId, String targetId, String content, int msgType) {
        this(senderId, targetId, content, msgType, "");
    }

    public SendLetterMessage(String senderId, String targetId, String content, int msgType, String extra) {
        super(false);
        this.senderId = senderId;
        this.targetId = targetId;
        this.uid = targetId;
        this.content = content;
        this.msgType = msgType;
        this.contentType = msgType == 1 ? 1 : 0;
        this.extra = extra;
        this.version = LetterVersionUtil.letterVersion;
        this.miniVersion = LetterVersionUtil.groupVersion;
        this.localTime = System.currentTimeMillis();
        this.createTime = this.localTime;
        this.a = senderId;
        this.b = targetId;
        this.c = content;
        this.f = this.localTime;
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/converse/sendLetter";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    protected String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", senderId);
        params.put("rid", targetId);
        params.put("content", content == null ? "" : content);
        params.put("type", String.valueOf(msgType));
        params.put("extra", extra == null ? "" : extra);
        params.put("extra1", extra1 == null ? "" : extra1);
        params.put("version", String.valueOf(version));
        params.put("miniversion", String.valueOf(miniVersion));
        params.put("localtime", String.valueOf(localTime));
        HashMap<String, String> commParam = AppUtil.getCommonParams();
        if (commParam != null) {
            params.putAll(commParam);
        }
        return SignatureGen.sign(params);
    }

    @Override
    protected int onRawResultContent(String str) {
        if (TextUtils.isEmpty(str)) {
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.optInt("status") != 200) {
                return 2;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            String code = "200";
            long serverTime = System.currentTimeMillis();
            if (data != null) {
                code = data.optString("code", "200");
                serverTime = data.optLong("time", serverTime);
            }
            try {
                resultCode = Integer.parseInt(code);
            } catch (NumberFormatException ex) {
                resultCode = -1;
            }
            sendTime = serverTime;
            onlineTime = serverTime;
            time = serverTime;
            this.e = serverTime;
            setResultObject(code);
            return 1;
        } catch (JSONException ex) {
            return 2;
        }
    }
}
