/*
 * Switches whether the host takes friends' PK invitations, using a signed POST of gameId and a
 * state flag. onRawResultContent returns 1 and passes on the reply's data object, which may be
 * null, when status is 200. It returns 2 in every other case.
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
 * Turns the host's taking of PK invitations from friends on or off.
 */
public class PKGameInviteManageMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String gameId;
    private final boolean invited;

    public PKGameInviteManageMessage(String gameId, boolean invited, AsyncActionCallback callback) {
        super(false);
        this.gameId = gameId;
        this.invited = invited;
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/inviteManage";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // gameId goes out under the key vid.
        params.put("vid", String.valueOf(gameId));
        // The boolean goes out as 1 for on and 0 for off, not as true or false.
        params.put("state", invited ? "1" : "0");
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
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
