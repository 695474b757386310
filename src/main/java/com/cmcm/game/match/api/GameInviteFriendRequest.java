/*
 * Invites a friend to a game by posting the signed game id, friend uid and timestamp to
 * inviteFriendPlayGame. Any positive data value counts as success, so data 3 returns 1 with
 * Boolean true. A value of 0, a negative value or a missing field returns 2.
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

public class GameInviteFriendRequest extends SessionManager.BaseSessionHttpMsg2 {
    private final String gameId;
    private final String timestamp;
    private final String friendUid;

    /**
     * Uses the same timestamp, gameId, friend-uid argument order as GameFriendConfirmRequest.
     * Fields are assigned before addSignature and build run.
     */
    public GameInviteFriendRequest(String timestamp, String gameId, String friendUid, AsyncActionCallback actionCallback) {
        super(false);
        this.gameId = gameId;
        this.timestamp = timestamp;
        this.friendUid = friendUid;
        addSignature();
        setCallback(actionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/gameHub/inviteFriendPlayGame";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // A null gameId is sent as the text null.
        params.put("game_id", gameId + "");
        params.put("friend_uid", friendUid);
        params.put("timestamp", timestamp);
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
}
