/*
 * Sends a signed POST with the room's vid to the API host's game status path, and turns the JSON
 * reply into a Result holding one LiveGameState per game object. The constructor stores the vid
 * before building the request. onRawResultContent returns 1 once a Result is set and 2 for any
 * other reply.
 */
package com.cmcm.game.eat.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import com.cmcm.game.LiveGameState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which games run in a live room; answers a Result with each game's state (its type, such as
 * "eat", and 1 while it runs).
 */
public class EatGameCheckMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String vid;

    public EatGameCheckMessage(String vid, AsyncActionCallback callback) {
        super(false);
        this.vid = vid;
        addSignature();
        setCallback(callback);
        build();
    }

    public static class Result {
        public List<LiveGameState> states = new ArrayList<>();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/game/status";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf turns a null vid into the text "null" rather than failing.
        params.put("vid", String.valueOf(vid));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            JSONObject data = jo.optJSONObject("data");
            // A missing status reads as 0, so only an explicit 200 with a data object yields a
            // Result.
            if (jo.optInt("status") == 200 && data != null) {
                Result result = new Result();
                JSONArray games = data.optJSONArray("games");
                // A missing games array leaves states empty and still counts as success; entries
                // that are not objects are skipped.
                for (int i = 0; games != null && i < games.length(); i++) {
                    JSONObject game = games.optJSONObject(i);
                    if (game != null) {
                        LiveGameState state = LiveGameState.create(game.optString("type"));
                        // A missing status reads as 0; each kept entry adds one state, in reply
                        // order.
                        state.status = game.optInt("status");
                        result.states.add(state);
                    }
                }
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty body, malformed JSON, a non-200 status or missing data all end here with no
        // result set.
        return 2;
    }
}
