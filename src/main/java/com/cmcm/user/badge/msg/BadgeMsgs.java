/*
 * Fetches the image urls of the badges a user has lit, with a GET to the badge list path on the
 * api host and the uid as its only parameter. BadgeListMessage builds itself in its constructor
 * and turns the raw reply into 1 with a JSONArray, or 2, for the caller's callback.
 */
package com.cmcm.user.badge.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 徽章请求：某用户点亮的徽章图片地址。
 */
public class BadgeMsgs {

    /**
     * The callback gets 1 with the JSONArray of badge image urls, or 2 with null.
     */
    public void requestBadges(String uid, AsyncActionCallback callback) {
        HttpManager.send(new BadgeListMessage(uid, callback));
    }

    static class BadgeListMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String uid;

        BadgeListMessage(String uid, AsyncActionCallback callback) {
            super(true);
            this.uid = uid;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/badge/list";
        }

        @Override
        public String getPostTextParam() {
            return null;
        }

        @Override
        public Map<String, String> getGetTextParam() {
            Map<String, String> params = new HashMap<String, String>();
            // A null uid is sent as an empty value rather than being left out.
            params.put("uid", uid == null ? "" : uid);
            return params;
        }

        @Override
        public int onRawResultContent(String content) {
            // An empty body counts as failure, 2.
            if (TextUtils.isEmpty(content)) {
                return 2;
            }
            try {
                JSONObject json = new JSONObject(content);
                // Any status other than 200 is a failure, including a missing one, for which
                // optInt gives 0.
                if (json.optInt("status") != 200) {
                    return 2;
                }
                JSONObject data = json.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");
                // A 200 reply with no data or no list still succeeds, with an empty array, so the
                // caller shows the empty view rather than treating it as a failure.
                setResultObject(list != null ? list : new JSONArray());
                return 1;
            } catch (JSONException e) {
                // Malformed JSON falls through to failure, 2.
                e.printStackTrace();
            }
            return 2;
        }
    }
}
