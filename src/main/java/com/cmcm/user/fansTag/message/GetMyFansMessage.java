/*
 * Fetches the fans of the user's tag from the getMyFans endpoint. It parses the reply into a
 * Result with rank, fan count, a createTag flag, a url and a list of MyTagFans. Callers add
 * request fields through the chainable addParam before the body is built; getPostTextParam signs
 * only that map. onRawResultContent delegates to parseResult and publishes whatever it returns
 * through setResultObject.
 */
package com.cmcm.user.fansTag.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.fansTag.bean.MyTagFans;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyFansMessage extends SessionManager.BaseSessionHttpMsg2 {
    public HashMap<String, String> params;
    public AsyncActionCallback callback;

    public GetMyFansMessage(AsyncActionCallback cb) {
        super(false);
        params = new HashMap<>();
        callback = cb;
    }

    /**
     * Returns this so calls chain, e.g. new GetMyFansMessage(cb).addParam("a", "1").addParam("b",
     * "2"). A repeated key keeps the last value.
     */
    public final GetMyFansMessage addParam(String k, String v) {
        params.put(k, v);
        return this;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/fanstag/v1/fans/getMyFans";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        return SignatureGen.buildSignedParams(params);
    }

    /**
     * Returns 1 for non-empty content that parses; returns 2 when parseResult returned null on
     * bad JSON.
     */
    @Override
    public int onRawResultContent(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                Result ret = parseResult(content);

                // setResultObject runs before the check, so a null result is stored even when 2 is
                // returned.
                setResultObject(ret);

                return null != ret ? 1 : 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * A missing "data" object makes data.optJSONArray throw NullPointerException. That is not a
     * JSONException, so it passes through here to the catch in onRawResultContent, which returns
     * 2.
     */
    private static Result parseResult(String content) {
        Result ret = null;
        try {
            JSONObject json = new JSONObject(content);
            JSONObject data = json.optJSONObject("data");
            ret = new Result();

            JSONArray list = data.optJSONArray("fansList");
            ret.myRank = data.optInt("myRank");
            ret.fansNum = data.optInt("fansNum");
            ret.createTag = data.optInt("createTag");
            ret.fgUrl = data.optString("fgUrl");
            // fansList stays null, not empty, when the array is absent or has no elements.
            if (null != list && list.length() > 0) {
                ret.fansList = new ArrayList<>();
                for (int i = 0; i < list.length(); ++i) {
                    // A non-object element throws ClassCastException, which also escapes to
                    // onRawResultContent and yields 2.
                    MyTagFans cur = MyTagFans.fromJson((JSONObject) list.get(i));
                    if (null != cur) {
                        ret.fansList.add(cur);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static class Result {
        public int fansNum;
        public int myRank;
        public int createTag;
        public ArrayList<MyTagFans> fansList;
        public String fgUrl;
    }
}
