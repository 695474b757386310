/*
 * Request that sends the video id as the single query parameter vid to /tqav/SetNullTqavUser on
 * the API host, with no POST text. onRawResultContent returns 2 for an empty response or one that
 * is not a JSON object. Otherwise it stores an empty Result and returns 1, without reading any
 * field of the response.
 */
package com.torrovex.cmvideo.chat.vcall.host;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryVCallSetNullTqavUserMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String vid;

    public QueryVCallSetNullTqavUserMessage(String vid, AsyncActionCallback listener)
    {
        super(false);
        this.vid = vid;
        setCallback(listener);
        build();
    }

    public static class Result {
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/tqav/SetNullTqavUser";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("vid", vid);
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String result) {
        // 2 remains the result when parsing throws, so only a response that parses as a JSON
        // object yields 1.
        int resultCode = 2;
        if (TextUtils.isEmpty(result)) {
            return resultCode;
        }

        Result retObject = null;
        try {
            retObject = new Result();
            // only checks that the response is valid JSON
            new JSONObject(result);
            setResultObject(retObject);
            resultCode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultCode;
    }
}
