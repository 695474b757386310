/*
 * Posts a signed request carrying a poster item's cover URL and video URL to the delete endpoint.
 * The reply maps to 1 only when its JSON status is 200. Empty content, unparsable JSON or any
 * other status gives 2.
 */
package com.cmcm.user.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.SessionManager;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务端发送删除用户短视频请求。
 */
public class DeleteUserVideoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private AccountInfo.PosterItem posterItem;
    public DeleteUserVideoMessage(AccountInfo.PosterItem item, AsyncActionCallback cb) {
        super(true);
        posterItem = item;
        setCallback(cb);
        build();
    }
    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/home/delvideoposter";
    }
    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The item's poster field is sent as coverUrl and its videoUrl as videoUrl, and both are
        // signed together by buildSignedParams.
        params.put("coverUrl", posterItem.poster);
        params.put("videoUrl", posterItem.videoUrl);
        return SignatureGen.buildSignedParams(params);
    }
    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }
    @Override
    public int onRawResultContent(String content) {
        LogHelper.d("DeleteUserVideoMessage", "onRawResultContent = " + content);
        // A reply without a status field reads as 0 through optInt, so it also falls through to 2.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            int statusCode = json.optInt("status");
            if (statusCode == 200) {
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
