/*
 * Builds a signed POST to the game-end endpoint from six values, which the constructor puts into
 * params before it calls addSignature, setCallback and build. The result hook returns 1 for any
 * reply with status 200, and 2 for an empty reply, text that is not JSON, or another status.
 */
package com.cmcm.game.trivia.message;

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
 * Tells the server where a viewer left a trivia game: the game, the host, the last question's
 * index and group, and the round; answers the reply's data object.
 */
public class TriviaGameEndReportMessage extends SessionManager.BaseSessionHttpMsg2 {
    /**
     * Filled once in the constructor; every call of getPostTextParam signs this same map.
     */
    private final HashMap<String, String> params = new HashMap<>();

    public TriviaGameEndReportMessage(String uid, String gameId, String hostUid, int index, String groupId, String roundId, AsyncActionCallback actionCallback) {
        super(false);
        // Null text arguments are sent as empty strings, and index is sent as its decimal text, so
        // 4 becomes "4".
        params.put("uid", uid == null ? "" : uid);
        params.put("gameid", gameId == null ? "" : gameId);
        params.put("hostuid", hostUid == null ? "" : hostUid);
        params.put("index", String.valueOf(index));
        params.put("groupid", groupId == null ? "" : groupId);
        params.put("roundid", roundId == null ? "" : roundId);
        addSignature();
        setCallback(actionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/trivia/gameend";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                // Unlike the check and init-check messages, a 200 reply with no data object still
                // returns 1; the stored result is then null.
                setResultObject(jo.optJSONObject("data"));
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
