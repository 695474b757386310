/*
 * Requests the group diamond and follower totals for a live session and parses them into a
 * DivideData. The constructor stores the session id, sets the callback and calls build(). The
 * overrides supply the URL, a POST body holding only the encoded vid, and parsing that returns 1
 * for a status 200 reply and 2 otherwise.
 */
package com.torrovex.cmvideo.chat.grouplive.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionLiveDivideMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String vid;

    public UnionLiveDivideMessage(String vid, AsyncActionCallback callback) {
        super(true);
        this.vid = vid;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/gift/tqavcalc";
    }

    @Override
    public int onRawResultContent(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.optInt("status");
            if (code == 200) {
                // A 200 reply without a "data" object still returns 1 but sets no result object.
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    DivideData data = new DivideData();
                    // Missing fields read as 0 through optLong and optInt, matching the DivideData
                    // defaults.
                    data.diamonds = dataJson.optLong("groupdividediamond");
                    data.followers = dataJson.optInt("groupdividefollowers");
                    setResultObject(data);
                }
                return 1;
            }
            return  2;
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        StringBuilder param = new StringBuilder();
        try {
            // When vid is empty the body is the empty string.
            if (!TextUtils.isEmpty(vid))
                param.append("vid=" + URLEncoder.encode(vid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return param.toString().trim();
    }

    public static class DivideData {
        public long diamonds = 0;
        public int followers = 0;
    }

}
