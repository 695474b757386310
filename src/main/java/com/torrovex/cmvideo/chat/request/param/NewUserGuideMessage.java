/*
 * Posts an empty body to the new-user guide endpoint and reports through the callback, as a
 * Result, whether the viewer needs the guide.
 */
package com.torrovex.cmvideo.chat.request.param;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the viewer is new and is to be guided through the live room. The result is a
 * Result.
 */
public class NewUserGuideMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public boolean needGuide;
    }

    public NewUserGuideMessage(AsyncActionCallback callback) {
        super(true);
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/user/newUserGuide";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        // The request carries no parameters of its own.
        return "";
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(rawResult);
            // Any status but 200 returns 2 and sets no result.
            if (json.optInt("status") != 200) {
                return 2;
            }
            Result result = new Result();
            JSONObject data = json.optJSONObject("data");
            // A 200 reply without data still succeeds with needGuide false. Only need_guide of
            // exactly 1 turns it on, so 2 or "yes" give false.
            result.needGuide = data != null && data.optInt("need_guide") == 1;
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
