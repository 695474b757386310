/*
 * HTTP request for the list of game types, built on the session message base class. The
 * constructor sets the callback and batching and builds the request. getBaseUrl and the parameter
 * methods describe the call, and onRawResultContent turns the reply into a Result stored with
 * setResultObject.
 */
package com.cmcm.record.game;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏类型获取Message.
 */
public class GameTypeListMessage extends SessionManager.BaseSessionHttpMsg2 {
    private static final String URL_PATH = "/game/gTypeList";

    /** 固定为1 */
    public int source = 1;

    public GameTypeListMessage(AsyncActionCallback callback) {
        super(false);
        setCallback(callback);
        setCanBatch(true);

        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + URL_PATH;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return new HashMap<String, String>();
    }

    @Override
    public String getPostTextParam() {
        // The only posted field is source, which is signed by SignatureGen before sending; the GET
        // parameters are empty.
        Map<String, String> props = new HashMap<String, String>();
        props.put("source", "" + source);
        return SignatureGen.sign(props);
    }

    /**
     * Returns 1 when the reply parses as a JSON object and 2 when it is empty or not valid JSON. A
     * Result is set only in the first case.
     */
    @Override
    public int onRawResultContent(String result) {
        if (TextUtils.isEmpty(result)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(result);
            setResultObject(parseResult(json));
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * If data is missing or not an array, gameTypes stays null, while an empty array gives an
     * empty list. Entries that are not objects are skipped: data [{"gtype":3}, 5] yields one
     * GameType with type 3, an empty name and order 0.
     */
    private static Result parseResult(JSONObject json) {
        Result jsonRst = new Result();
        JSONArray gameTypeAry = json.optJSONArray("data");
        if (gameTypeAry != null) {
            //初始化
            jsonRst.gameTypes = new ArrayList<GameType>();
            for (int i = 0; i < gameTypeAry.length(); i ++) {
                JSONObject obj = gameTypeAry.optJSONObject(i);
                GameType gameType = obj == null ? null : parseGameTypeJson(obj);
                if (gameType != null) {
                    jsonRst.gameTypes.add(gameType);
                }
            }
        }
        return jsonRst;
    }

    /**
     * Missing keys fall back to 0 for numbers and an empty string for text, so this always returns
     * a GameType.
     */
    private static GameType parseGameTypeJson(JSONObject json) {
        GameType gameType = new GameType();
        gameType.type = json.optInt("gtype");
        gameType.name = json.optString("tname");
        gameType.order = json.optInt("order");
        gameType.status = json.optInt("status");
        gameType.area = json.optString("area");
        return gameType;
    }

    public static class Result {
        public ArrayList<GameType> gameTypes;
    }
}
