/*
 * Removes the caller from a game's matching pool via delPool with the signed game id. Only status
 * 200 with data exactly 1 yields 1 and Boolean true. Data 2, a missing data field, an empty body
 * or bad JSON yields 2.
 */
package com.cmcm.game.match.api;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMatchQuitRequest extends SessionManager.BaseSessionHttpMsg2 {
    private String gameId;

    public GameMatchQuitRequest(String gameId, AsyncActionCallback actionCallback) {
        super(false);
        this.gameId = gameId;
        addSignature();
        setCallback(actionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/gameHub/delPool";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // A null gameId is sent as the text null.
        params.put("game_id", gameId+"");
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                if (jo.optInt("data", 0) == 1) {
                    setResultObject(true);
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }
}
