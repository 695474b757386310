/*
 * Builds a GET request for the effects one user has in use and turns the reply into a Result keyed
 * by product type. The constructor stores uid and the callback before build(). uid is the only
 * query value, and no body is posted. onRawResultContent checks the status, passes data to the
 * static parse, and puts the requesting uid on the result.
 */
package com.cmcm.user.bag.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.bag.model.ProductEffect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the effects a user has in use, one per product type ("1" danmaku, "3" head frame, "12"
 * chat bubble, "14" anchor card, ...). Returns 1 with a Result on success, 2 otherwise.
 */
public class EffectListMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public String uid;
        public HashMap<String, ProductEffect> effects = new HashMap<>();
    }

    private final String uid;

    public EffectListMessage(String uid, AsyncActionCallback callback) {
        super(true);
        this.uid = uid;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/bag/effectlist";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String result) {
        if (TextUtils.isEmpty(result)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("status") != 200) {
                return 2;
            }
            // A missing data object reaches parse as null, which gives an empty map, so the call
            // still returns 1.
            Result parsed = parse(json.optJSONObject("data"));
            // uid is taken from the request, not read from the reply.
            parsed.uid = uid;
            setResultObject(parsed);
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }

    /** Reads {"list":[{"type":..,"effect_id":..}, ...]} into the map by type. */
    public static Result parse(JSONObject data) {
        Result result = new Result();
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // A non-object entry gives null here, and ProductEffect.parse(null) returns null,
                // so the entry is skipped.
                ProductEffect effect = ProductEffect.parse(item);
                if (effect != null) {
                    // Keys are the type as a string, "" when it is absent. A later entry with the
                    // same type replaces an earlier one: two entries of type "3" leave only the
                    // second.
                    result.effects.put(item.optString("type"), effect);
                }
            }
        }
        return result;
    }
}
