/*
 * Adds the caller to a game's matching pool, sending the game id, the account's area as local and
 * a timestamp, all signed. On a 200 reply with a data object it stores a Result holding state and
 * timeout and returns 1; otherwise it returns 2.
 */
package com.cmcm.game.match.api;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMatchJoinRequest extends SessionManager.BaseSessionHttpMsg2 {
    private final String gameId;
    private final String localRegion;
    private final long timestamp;

    public GameMatchJoinRequest(String gameId, long timestamp, AsyncActionCallback actionCallback) {
        super(false);
        this.gameId = gameId;
        this.timestamp = timestamp;
        // The area is read once at construction; a null area becomes an empty string, so local is
        // never null.
        String region = AccountManager.getInstance().getCurrentInfo().area;
        if (region == null) region = "";
        this.localRegion = region;
        addSignature();
        setCallback(actionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/gameHub/addPool";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", gameId + "");
        params.put("local", localRegion);
        // timestamp is a long here, unlike the String timestamps of the invite requests, and is
        // sent as its decimal text.
        params.put("timestamp", timestamp + "");
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        Result result = new Result();
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                JSONObject dataObj = jo.optJSONObject("data");
                if (dataObj != null) {
                    // A missing state reads as 0 and a missing timeout as 60, so a data object of
                    // {} gives state 0 and timeout 60.
                    result.state = dataObj.optInt("state");
                    result.timeout = dataObj.optInt("timeout", 60);
                    setResultObject(result);
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public static class Result {
        public int state;
        public int timeout;
    }
}
