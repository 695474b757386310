/*
 * Leaves the no-screen PK match with a signed POST that carries only gameId, under the key vid.
 * When status is 200, the reply's data object, possibly null, is passed on and 1 is returned. An
 * empty reply, text that is not a JSON object or another status gives 2.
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
 * Leaves the match of the PK without a shared screen.
 */
public class PKGameNoscreenStopJoinMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String gameId;

    public PKGameNoscreenStopJoinMessage(String gameId, AsyncActionCallback callback) {
        super(false);
        this.gameId = gameId;
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/noscreenStopJoin";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(gameId));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            // Read before the status check but used only on success.
            JSONObject data = jo.optJSONObject("data");
            if (jo.optInt("status") == 200) {
                setResultObject(data);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
