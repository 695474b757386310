/*
 * Enters the random PK match with a signed POST of gameId, session id and session token, and turns
 * the reply into a PKGameInfoData. parseInfo copies the PK's id, type, title, punishment, times
 * and game types from the data object, and onRawResultContent calls it only when status is 200.
 * parseInfo is package-private and static, so other classes in this package can call it on a data
 * object of the same shape.
 */
package com.cmcm.game.pkgame.net;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.game.pkgame.data.PKGameInfoData;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the random match of a PK; answers the PK's game info (the PK, its type, times and
 * punishment).
 */
public class PKGameJoinGameMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String gameId;
    private final String sessionId;
    private final String sessionToken;

    public PKGameJoinGameMessage(String gameId, String sessionId, String sessionToken, AsyncActionCallback callback) {
        super(false);
        this.gameId = gameId;
        this.sessionId = sessionId;
        this.sessionToken = sessionToken;
        addSignature();
        setCallback(callback);
        build();
    }

    /**
     * Never returns null. A null data object yields a fresh PKGameInfoData with none of its fields
     * set here, and each missing key becomes 0 or an empty string through the opt calls.
     */
    static PKGameInfoData parseInfo(JSONObject data) {
        PKGameInfoData info = new PKGameInfoData();
        if (data != null) {
            info.pkId = data.optString("pkid");
            info.pkType = data.optInt("pktype");
            info.pkTitle = data.optString("title");
            info.punish = data.optString("punish");
            // pktime, totaltime and ttl are copied as plain ints with no unit conversion.
            info.pkTime = data.optInt("pktime");
            info.totalTime = data.optInt("totaltime");
            info.ttl = data.optInt("ttl");
            info.gameType = data.optInt("game_type");
            info.gameSubType = data.optInt("game_sub_type");
        }
        return info;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/joinGame";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(gameId));
        // sessionId and sessionToken are sent as sid and stoken, and String.valueOf turns a null
        // token into the text null.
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
                setResultObject(parseInfo(data));
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
