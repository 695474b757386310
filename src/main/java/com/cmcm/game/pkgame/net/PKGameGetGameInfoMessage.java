/*
 * Reads the host's PK record and the no-screen entry settings with a signed POST that carries only
 * gameId, under the key vid. onRawResultContent returns 1 with a Result from Result.parse when
 * status is 200. It returns 2 for an empty reply, unparsable text or any other status.
 * Result.parse accepts a null data object and a missing noscreen block, leaving the defaults in
 * place.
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
 * The host's PK record and whether the PK without a shared screen is open: the diamonds won, the
 * wins, and the no-screen entry's icon and title.
 */
public class PKGameGetGameInfoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String gameId;

    public PKGameGetGameInfoMessage(String gameId, AsyncActionCallback callback) {
        super(false);
        this.gameId = gameId;
        addSignature();
        setCallback(callback);
        build();
    }

    public static class Result {
        public long diamonds;
        public int winNum;
        public boolean noscreenEnabled;
        /**
         * Both start as empty strings, so the entry's text is never null when the noscreen block
         * is missing.
         */
        public String noscreenIcon = "";
        public String noscreenTitle = "";

        static Result parse(JSONObject data) {
            Result result = new Result();
            if (data != null) {
                // optLong and optInt give 0 for missing or non-numeric keys, so a host with no
                // record shows 0 diamonds and 0 wins.
                result.diamonds = data.optLong("diamonds");
                result.winNum = data.optInt("win_num");
                JSONObject noscreen = data.optJSONObject("noscreen");
                // Enabled only when the block exists and its enabled value is exactly 1; 0, 2 or a
                // missing key all leave it false.
                result.noscreenEnabled = noscreen != null && noscreen.optInt("enabled") == 1;
                if (noscreen != null) {
                    // optString returns an empty string for a missing key, so icon and title are
                    // never null here either.
                    result.noscreenIcon = noscreen.optString("icon");
                    result.noscreenTitle = noscreen.optString("title");
                }
            }
            return result;
        }
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/gameInfo";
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
