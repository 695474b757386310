/*
 * Sends userid and deviceid as GET query parameters to /live/createVideoInfo and reduces the reply
 * to a status code. The constructor fills both values and calls build(); onRawResultContent
 * returns 1 only when the reply is JSON holding a "data" object, and it never sets a result
 * object.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateVideoInfoRequest extends SessionManager.BaseSessionHttpMsg2 {
    private String deviceId;
    private String userId;

    public CreateVideoInfoRequest(String userId, AsyncActionCallback callback) {
        super(true);
        this.userId = userId;
        this.deviceId = CommonsSDK.getAndroidId(ApplicationDelegate.getContext());
        setCallback(callback);
        build();
    }

    @Override
    public final String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/createVideoInfo";
    }

    @Override
    public final Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap();
        map.put("userid", this.userId);
        // A null Android ID is sent as the text "null" through string concatenation.
        map.put("deviceid", this.deviceId + "");
        return map;
    }

    @Override
    public final String getPostTextParam() {
        return null;
    }

    @Override
    public final int onRawResultContent(String rawContent) {
        // A null or empty reply returns 2 without any parsing.
        if (TextUtils.isEmpty(rawContent)) {
            return 2;
        }
        JSONObject jsonObject2;
        try {
            jsonObject2 = new JSONObject(rawContent).optJSONObject("data");
            // Only the presence of the "data" object decides success; its contents are not read.
            if (jsonObject2 != null) {
                return 1;
            }
            return 2;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }
}
