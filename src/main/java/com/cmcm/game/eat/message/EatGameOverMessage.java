/*
 * Posts the room's vid, the score and the game time, signed, to the API host's eatOver path, and
 * parses the reply's data into a Result of rank text and reward. onRawResultContent returns 1 once
 * the Result is set, and 2 when the body is empty or unparsable, the status is not 200, or data is
 * missing.
 */
package com.cmcm.game.eat.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that a host's eat game is over (its score and seconds); answers a Result with
 * the host's rank text and the reward.
 */
public class EatGameOverMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String vid;
    private final int score;
    private final long gameTime;

    public EatGameOverMessage(String vid, int score, long gameTime, AsyncActionCallback callback) {
        super(false);
        this.vid = vid;
        this.score = score;
        this.gameTime = gameTime;
        addSignature();
        setCallback(callback);
        build();
    }

    public static class Result {
        public String rank = "";
        public int reward;

        @Override
        public String toString() {
            return "Result{rank=" + rank + ", reward=" + reward + "}";
        }
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/game/eatOver";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(vid));
        params.put("score", String.valueOf(score));
        // gameTime is sent as the text form of the long under the key time; nothing here converts
        // its unit.
        params.put("time", String.valueOf(gameTime));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            JSONObject data = jo.optJSONObject("data");
            if (jo.optInt("status") == 200 && data != null) {
                Result result = new Result();
                // optString and optInt give "" and 0 when the server omits rank or reward, so a
                // bare data object still succeeds.
                result.rank = data.optString("rank");
                result.reward = data.optInt("reward");
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on JSON errors as well as on non-200 replies; no Result is set in either case.
        return 2;
    }
}
