/*
 * Posts the room's vid and a recorded video's id, signed, to the API host's eatShare path, and
 * reads the share page url and the cover url from the reply's data. A reply parses to 1 with the
 * Result set, or to 2 otherwise.
 */
package com.cmcm.game.eat.message;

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
 * Asks for the share page of a recorded eat game video; answers a Result with the page's url and
 * the video's cover.
 */
public class EatGameShareMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String vid;
    private final String videoId;

    public EatGameShareMessage(String vid, String videoId, AsyncActionCallback callback) {
        super(false);
        this.vid = vid;
        this.videoId = videoId;
        addSignature();
        setCallback(callback);
        build();
    }

    public static class Result {
        public String shareUrl = "";
        public String coverUrl = "";

        @Override
        public String toString() {
            return "Result{shareUrl=" + shareUrl + ", coverUrl=" + coverUrl + "}";
        }
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/game/eatShare";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(vid));
        // The video id is sent under the lowercase key videoid; a null id would be sent as the
        // text "null".
        params.put("videoid", String.valueOf(videoId));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            JSONObject data = jo.optJSONObject("data");
            if (jo.optInt("status") == 200 && data != null) {
                Result result = new Result();
                // The server's share_url and cover fields map to shareUrl and coverUrl, each ""
                // when absent.
                result.shareUrl = data.optString("share_url");
                result.coverUrl = data.optString("cover");
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Empty, unparsable, non-200 or data-less replies return 2 without setting a result.
        return 2;
    }
}
