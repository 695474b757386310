/*
 * Builds a signed POST to the game check-state endpoint for one video and game type, and parses
 * the reply into a Result. The constructor stores the fields and then runs the inherited setup;
 * onRawResultContent answers 1 with a stored Result, or 2 on any failure.
 */
package com.cmcm;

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
 * Asks for the state of a live room's game (0: the game may start); answers a Result.
 */
public class CheckGameStateMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String videoId;
    private final int gameType;

    /**
     * Both fields are assigned before addSignature, setCallback and build run, so the request's
     * values exist when the inherited setup starts.
     */
    public CheckGameStateMessage(String videoId, int gameType, AsyncActionCallback callback) {
        super(false);
        this.videoId = videoId;
        this.gameType = gameType;
        addSignature();
        setCallback(callback);
        build();
    }

    public static class Result {
        /**
         * Stays -1 when the reply's data object has no state.
         */
        public int state = -1;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/game/checkState";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf turns a null videoId into the text "null" rather than failing.
        params.put("vid", String.valueOf(videoId));
        params.put("type", String.valueOf(gameType));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        // Returns 2 for an empty body, a status other than 200, a missing data object or
        // unparsable JSON; only status 200 with data gives 1 and sets the Result. Example:
        // {"status":200,"data":{"state":0}} yields state 0 and the answer 1.
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            JSONObject data = jo.optJSONObject("data");
            if (jo.optInt("status") == 200 && data != null) {
                Result result = new Result();
                result.state = data.optInt("state", -1);
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
