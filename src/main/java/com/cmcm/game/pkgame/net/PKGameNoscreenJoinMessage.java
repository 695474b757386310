/*
 * Enters the no-screen PK match with a signed POST of gameId, session id and session token, and
 * reads from the reply how long the match waits. Result.parse turns the data object into a Result.
 * The callback receives that Result, with its waitSeconds, when status is 200.
 */
package com.cmcm.game.pkgame.net;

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
 * Joins the match of the PK without a shared screen; answers how many seconds the match waits.
 */
public class PKGameNoscreenJoinMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String gameId;
    private final String sessionId;
    private final String sessionToken;

    public PKGameNoscreenJoinMessage(String gameId, String sessionId, String sessionToken, AsyncActionCallback callback) {
        super(false);
        this.gameId = gameId;
        this.sessionId = sessionId;
        this.sessionToken = sessionToken;
        addSignature();
        setCallback(callback);
        build();
    }

    public static class Result {
        /**
         * Seconds, as sent in the reply's wait key.
         */
        public int waitSeconds;

        static Result parse(JSONObject data) {
            Result result = new Result();
            // The two defaults differ: with no data object the wait is 0, while a data object
            // without a wait key gives 60. For example, data {} yields 60, but a reply with no
            // data yields 0.
            result.waitSeconds = data == null ? 0 : data.optInt("wait", 60);
            return result;
        }
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/noscreenJoin";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // gameId goes out as vid, sessionId as sid and sessionToken as stoken, the same keys the
        // random-match join uses.
        params.put("vid", String.valueOf(gameId));
        params.put("sid", String.valueOf(sessionId));
        params.put("stoken", String.valueOf(sessionToken));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            JSONObject data = jo.optJSONObject("data");
            if (jo.optInt("status") == 200) {
                setResultObject(Result.parse(data));
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
