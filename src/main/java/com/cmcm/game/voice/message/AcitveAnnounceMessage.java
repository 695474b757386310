/*
 * Posts the room's video id, signed, to the activity announce endpoint. A reply with status 200
 * and a data object becomes a Result, which is set as the message's result object. The constructor
 * stores videoId first, then signs, sets the callback and builds, in that order.
 */
package com.cmcm.game.voice.message;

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
 * Asks for the activity a live room announces on its notice board; answers it as a Result: the
 * activity, its title and icon, the count shown, the progress towards its limit and the count's
 * display cap.
 */
public class AcitveAnnounceMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String videoId;

    public AcitveAnnounceMessage(String videoId, AsyncActionCallback callback) {
        super(false);
        this.videoId = videoId;
        addSignature();
        setCallback(callback);
        build();
    }

    /** The announced activity as the notice board shows it. */
    public static class Result {
        public String activityId = "";
        public String title = "";
        public String icon = "";
        public int count;
        public int progress;
        public int limit;
        public int countCap;

        /**
         * Absent keys leave count and progress at -1, apart from a real zero, while limit and
         * countCap default to 0 and the strings to empty.
         */
        public static Result parse(JSONObject data) {
            Result result = new Result();
            result.activityId = data.optString("actid");
            result.title = data.optString("title");
            result.icon = data.optString("icon");
            result.count = data.optInt("count", -1);
            result.progress = data.optInt("progress", -1);
            result.limit = data.optInt("limit");
            result.countCap = data.optInt("max");
            return result;
        }
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/activity/announce";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // The request has no query parameters, and all input goes in the signed post body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        // A null video id is sent as an empty vid instead of being left out.
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", videoId == null ? "" : videoId);
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        // An empty reply returns 2 without any parsing.
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            JSONObject data = jo.optJSONObject("data");
            // Only status 200 together with a data object returns 1 and sets a result. Any other
            // reply, including one that fails to parse, falls through to 2 with no result set.
            if (jo.optInt("status") == 200 && data != null) {
                setResultObject(Result.parse(data));
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
