/*
 * Posts the signed game id and playid to onceMore. A 200 reply with positive data returns 1 and
 * stores Boolean true; everything else returns 2.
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

public class GameReplayRequest extends SessionManager.BaseSessionHttpMsg2 {
    private final String gameId;
    private final String playId;

    public GameReplayRequest(String gameId, String playId, AsyncActionCallback actionCallback) {
        super(false);
        this.gameId = gameId;
        this.playId = playId;
        addSignature();
        setCallback(actionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/gameHub/onceMore";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf with a String argument resolves to the Object overload, so a null gameId
        // or playId becomes the text null rather than throwing.
        params.put("game_id", String.valueOf(gameId));
        params.put("playid", String.valueOf(playId));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                if (jo.optInt("data", 0) > 0) {
                    setResultObject(true);
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * Declares no fields; the success path stores a Boolean, not an instance of this class.
     */
    public static class Result {

    }
}
