/*
 * Sends the end of a PK to the server as a signed POST and hands the raw data object of the reply
 * to the callback. The constructor stores the live room, PK and status, then signs, sets the
 * callback and builds. getPostTextParam later turns the three values into signed text.
 * onRawResultContent reads the reply and keeps data only when the reply's status is 200.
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
 * Tells the server that the host ends a PK in its live room; status is where the game stood (1 the
 * PK or its punishment was running, 0 it had not started).
 */
public class PKGameEndGameMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String liveId;
    private final String pkId;
    private final int status;

    public PKGameEndGameMessage(String liveId, String pkId, int status, AsyncActionCallback callback) {
        super(false);
        this.liveId = liveId;
        this.pkId = pkId;
        this.status = status;
        // The fields are assigned before this call and build(), so anything those calls read
        // already holds its final value.
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/endGame";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf on a null id gives the text null, so a missing id is still sent under its
        // key.
        params.put("vid", String.valueOf(liveId));
        params.put("pkid", String.valueOf(pkId));
        params.put("status", String.valueOf(status));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        // An empty or null reply returns 2 at once. A reply that is not a JSON object throws
        // JSONException and also ends in 2.
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                // When the data object is absent, optJSONObject gives null; that null becomes the
                // result and 1 is still returned.
                setResultObject(jo.optJSONObject("data"));
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
