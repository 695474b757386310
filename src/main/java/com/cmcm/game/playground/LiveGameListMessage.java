/*
 * Fetches the playground's game list for the signed-in account and parses it into a Result. The
 * constructor sets the callback and builds the request. getBaseUrl and getGetTextParam give the
 * endpoint and the userid query. onRawResultContent turns the response text into the result object
 * and a code: 1 on success, 2 otherwise.
 */
package com.cmcm.game.playground;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the games of the playground; answers a Result with them in order.
 */
public class LiveGameListMessage extends SessionManager.BaseSessionHttpMsg2 {

    public LiveGameListMessage(AsyncActionCallback callback) {
        super(true);
        setCallback(callback);
        build();
    }

    public static class Result {
        public ArrayList<PlaygroundGameBo> items = new ArrayList<>();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/game/liveGameList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", AccountManager.getInstance().getAccountId());
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        // A null or empty body fails with 2 before any parsing.
        if (TextUtils.isEmpty(content)) return 2;
        try {
            JSONObject jo = new JSONObject(content);
            // Only status 200 yields a result; any other status, or a missing one (optInt gives
            // 0), falls through to return 2.
            if (jo.optInt("status") == 200) {
                Result result = new Result();
                JSONObject data = jo.optJSONObject("data");
                // A missing data object or list still succeeds with an empty Result.
                JSONArray list = data == null ? null : data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    // Entries that are not objects are skipped, so the items keep the list's
                    // order: [{a}, 5, {b}] gives two items, a then b.
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        result.items.add(PlaygroundGameBo.parse(item));
                    }
                }
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
