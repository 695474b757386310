/*
 * Fetches one page of the host's PK-able friends with a signed POST and turns the reply into a
 * Result. The page number and gameId go out in getPostTextParam. onRawResultContent checks for
 * status 200 and then hands the data object to Result.parse, whose Result becomes the callback's
 * object. Result.parse never returns null, so on success a caller gets a list, possibly empty.
 */
package com.cmcm.game.pkgame.net;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the host's friends who are live and can be invited to a PK: their count, the friends
 * and whether the host takes PK invitations.
 */
public class PKGameGetFriendListMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String gameId;
    private final int page;

    public PKGameGetFriendListMessage(String gameId, int page, AsyncActionCallback callback) {
        super(false);
        this.gameId = gameId;
        this.page = page;
        addSignature();
        setCallback(callback);
        build();
    }

    /**
     * Filled only by parse. friendNum and inviteState keep 0 when their keys are missing, and
     * friendList starts empty, so it is never null.
     */
    public static class Result {
        public int friendNum;
        public int inviteState;
        public List<PKGameUserData> friendList = new ArrayList<>();

        static Result parse(JSONObject data) {
            Result result = new Result();
            // A missing data object gives a Result of zeros and an empty list rather than null.
            if (data == null) {
                return result;
            }
            // total is read apart from the list, so friendNum need not equal friendList.size().
            result.friendNum = data.optInt("total");
            result.inviteState = data.optInt("invite_state");
            JSONArray list = data.optJSONArray("list");
            // The null check sits in the loop condition, so a missing list array ends the loop
            // before it starts. Entries that are not objects are skipped by the check below; for
            // example, a list of [obj, 5, obj] yields two users.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    PKGameUserData user = new PKGameUserData();
                    // Each item is handed over as JSON text for PKGameUserData to read itself.
                    user.updateFromJson(item.toString());
                    result.friendList.add(user);
                }
            }
            return result;
        }
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/friendList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // The gameId value is sent under the key vid.
        params.put("vid", String.valueOf(gameId));
        params.put("page", String.valueOf(page));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            // data is read before the status check, but it is used only when status is 200.
            JSONObject data = jo.optJSONObject("data");
            if (jo.optInt("status") == 200) {
                setResultObject(Result.parse(data));
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
