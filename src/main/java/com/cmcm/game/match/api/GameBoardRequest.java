/*
 * Posts a signed game_id and type to the game ranking endpoint and parses the reply into a
 * BoardResult of ranked users plus the caller's own entry. onRawResultContent returns 1 after
 * storing the result object. It returns 2 for an empty body, a status other than 200, a missing
 * data object or malformed JSON. Unlike the other requests here, the constructor does not call
 * addSignature, setCallback or build.
 */
package com.cmcm.game.match.api;

import android.text.TextUtils;

import com.cmcm.game.match.message.GameMatchConstants;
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

public class GameBoardRequest extends SessionManager.BaseSessionHttpMsg2 {
    private String gameId;
    private String type;

    protected GameBoardRequest(String gameId, String type) {
        super(false);
        this.gameId = gameId;
        this.type = type;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/gameHub/getGameRank";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // Concatenation turns a null gameId into the text null rather than dropping the key.
        params.put("game_id", gameId + "");
        params.put("type", type);
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;

        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                JSONObject dataObj = jo.optJSONObject("data");
                if (dataObj != null) {
                    BoardResult data = new BoardResult();
                    data.rankList = new ArrayList<>();
                    JSONArray rankArray = dataObj.optJSONArray("rank_list");
                    // Users keep the server's order. A non-object entry throws JSONException,
                    // which discards the whole list and yields 2.
                    for (int i = 0; i < rankArray.length(); i++) {
                        JSONObject item = rankArray.getJSONObject(i);
                        data.rankList.add(parseUser(item));
                    }
                    // A missing "myself" leaves data.myself null.
                    JSONObject myselfObj = dataObj.optJSONObject("myself");
                    data.myself = myselfObj != null ? parseUser(myselfObj) : null;
                    setResultObject(data);
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * Missing fields fall back to defaults: age 0, sex 1 and empty strings. With age 0,
     * GameResultDialog.bindPlayer hides the badge for that user.
     */
    private static GameMatchConstants.User parseUser(JSONObject object) {
        GameMatchConstants.User user = new GameMatchConstants.User();
        user.uid = object.optString("uid", "");
        user.age = object.optInt("age", 0);
        user.face = object.optString("face", "");
        user.sex = object.optInt("sex", 1);
        user.nickname = object.optString("nickname", "");
        user.area = object.optString("area", "");
        return user;
    }

    public static class BoardResult {
        public List<GameMatchConstants.User> rankList;
        public GameMatchConstants.User myself;
    }
}
