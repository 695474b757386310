/*
 * Posts pkId and uid, signed, to the host rank endpoint and builds a Result from the reply's data.
 * Unlike most messages here, onRawResultContent needs a non-null data object as well as status 200
 * before it returns 1. The hosts array is handed to PKGameHostRankContent.parseHosts for parsing.
 */
package com.cmcm.game.pkgame.net;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.game.pkgame.message.PKGameHostRankContent;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the two hosts' places on the rank list of a PK, as the host rank room message carries
 * them; answers a Result.
 */
public class PKGameGetRankMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String pkId;
    private final String uid;

    public PKGameGetRankMessage(String pkId, String uid, AsyncActionCallback callback) {
        super(false);
        this.pkId = pkId;
        this.uid = uid;
        addSignature();
        setCallback(callback);
        build();
    }

    /** The hosts' places and the rank's type ("-1" for none). */
    public static class Result {
        /**
         * Starts empty and is replaced by optString, which gives an empty string, not null, when
         * the reply has no type.
         */
        public String type = "";
        /**
         * Starts as an empty list. onRawResultContent replaces it with whatever parseHosts
         * returns.
         */
        public List<PKGameHostRankContent.Info> hosts = new ArrayList<>();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/hostRank";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkid", String.valueOf(pkId));
        params.put("uid", String.valueOf(uid));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            JSONObject data = jo.optJSONObject("data");
            // A status of 200 with no data object is treated like a failure and returns 2, so the
            // callback never gets a Result that lacks the reply's type and hosts.
            if (jo.optInt("status") == 200 && data != null) {
                Result result = new Result();
                result.type = data.optString("type");
                // optJSONArray gives null when hosts is missing or not an array, and that null is
                // passed to parseHosts as it is.
                result.hosts = PKGameHostRankContent.parseHosts(data.optJSONArray("hosts"));
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
