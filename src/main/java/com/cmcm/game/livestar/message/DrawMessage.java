/*
 * Asks the livestar draw endpoint for a draw and turns the JSON reply into a Result with id, url,
 * type, value and totalValue. The request sends no GET parameters and no POST body.
 * onRawResultContent returns 1 after storing the Result through setResultObject, and 2 when the
 * body is empty or cannot be parsed.
 */
package com.cmcm.game.livestar.message;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawMessage extends SessionManager.BaseSessionHttpMsg2
{

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/livestar/draw";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String , String> map = new HashMap<>();
        return map;
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        } else {
            JSONObject jsonData;
            try {
                JSONObject jsonObj = new JSONObject(content);
                // getJSONObject throws when "data" is absent or not an object, so such a reply
                // returns 2. The opt calls below instead fall back to "" or 0 for missing fields.
                jsonData = jsonObj.getJSONObject("data");
                Result result = new Result();
                result.id = jsonData.optString("id");
                result.url = jsonData.optString("url");
                result.type = jsonData.optInt("type", 0);
                result.value = jsonData.optInt("value", 0);
                result.totalValue = jsonData.optInt("totalValue", 0);
                setResultObject(result);
                return 1;

            } catch (JSONException e) {
                e.printStackTrace();
                return 2;
            }
        }
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    /**
     * The constructor is protected, so only subclasses or classes in this package can create one.
     */
    protected DrawMessage() {
        super(false);
    }

    public static class Result{

        public String id;

        public String url;

        public int type;

        public int value;

        public int totalValue;
    }
}
