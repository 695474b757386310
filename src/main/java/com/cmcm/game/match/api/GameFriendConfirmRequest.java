/*
 * Confirms a friend's game invitation by posting the inviter uid, game id and timestamp, signed,
 * together with a fixed result of 1 and is_mic of 0. Success needs status 200 and data equal to 1.
 * The result object is then Boolean true and the return value 1; otherwise it returns 2.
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

public class GameFriendConfirmRequest extends SessionManager.BaseSessionHttpMsg2 {
    private final String inviteFriendUid;
    private final String timestamp;
    private final String gameId;
    private final int result;
    private final int isMic;

    /**
     * The argument order is timestamp, gameId, inviteFriendUid, which differs from the field
     * order. Swapped arguments still compile, since all three are strings.
     */
    public GameFriendConfirmRequest(String timestamp, String gameId, String inviteFriendUid, AsyncActionCallback callback) {
        super(false);
        this.inviteFriendUid = inviteFriendUid;
        result = 1;
        this.gameId = gameId;
        this.timestamp = timestamp;
        isMic = 0;
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/gameHub/friendConfirm";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("invite_friend_uid", inviteFriendUid);
        params.put("game_id", gameId);
        params.put("timestamp", timestamp);
        // The two fixed integers are sent as text, for example "1" and "0".
        params.put("result", String.valueOf(result));
        params.put("is_mic", String.valueOf(isMic));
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
