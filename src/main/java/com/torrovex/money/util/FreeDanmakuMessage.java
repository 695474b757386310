/*
 * Requests sending a free danmaku to a room as a signed POST, and turns the reply into a
 * SpendDanmakuMessage.Result with price 0 and both balances fixed at -1, taking only status and
 * remain from the server.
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
 * 免费弹幕
 */
public class FreeDanmakuMessage extends SessionManager.BaseSessionHttpMsg2 {
    public FreeDanmakuMessage(int resId, String content, String roomId, AsyncActionCallback callback) {
        super(false);
        danmakuId = resId;
        this.content = content;
        this.roomId = roomId;
        setCallback(callback);
        build();
    }

    /**
     * Leaves the id at 0 and content and room id null, and those are the values put in the signed
     * body.
     */
    public  FreeDanmakuMessage(AsyncActionCallback callback) {
        super(false);
        setCallback(callback);
        build();
    }

    private int danmakuId = 0;
    private String content;
    private String roomId;

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/danmaku/sendFree";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    /**
     * The id is turned into text by concatenation, content and rId are put as they are, and the
     * whole map is signed by SignatureGen.sign.
     */
    @Override
    public String getPostTextParam() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", danmakuId + "");
        hashMap.put("content", content);
        hashMap.put("rId", roomId);
        return SignatureGen.sign(hashMap);
    }

    /**
     * Returns 1 when the reply has a data object with an integer status; remain defaults to 0, and
     * price and balances are fixed values rather than read from the reply.
     */
    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(resultContent);
            JSONObject data = jsonObject.getJSONObject("data");
            SpendDanmakuMessage.Result result = new SpendDanmakuMessage.Result();
            result.status = data.getInt("status");
            result.price = 0;
            result.balance = -1;
            result.extraBalance = -1;
            result.remain = data.optInt("remain", 0);
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

}
