/*
 * Fetches the user's own tag from the getFansInfo endpoint, with an empty GET parameter map and no
 * POST body, and wraps the parsed MyTag in a Result.
 */
package com.cmcm.user.fansTag.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.fansTag.bean.MyTag;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTagMessage extends SessionManager.BaseSessionHttpMsg2 {
    public MyTagMessage(AsyncActionCallback cb) {
        super(true);
        setCallback(cb);

        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/fanstag/v1/fans/getFansInfo";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return new HashMap<>();
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    /**
     * Returns 1 only when a MyTag was built. A missing "data" object makes MyTag.fromJson return
     * null, so nothing is published and 2 is returned, the same as for empty content or malformed
     * JSON.
     */
    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }

        try {
            JSONObject root = new JSONObject(content);
            JSONObject data = root.optJSONObject("data");

            Result ret = new Result();
            ret.tag = MyTag.fromJson(data);

            if (ret.tag != null) {
                setResultObject(ret);

                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    public static class Result {
        public MyTag tag;
    }
}
