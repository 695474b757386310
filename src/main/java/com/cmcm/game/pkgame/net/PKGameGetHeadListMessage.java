/*
 * Fetches the face images and tips the match screen cycles through while searching, using a signed
 * POST with no parameters of its own. The reply's data object goes through Result.parse, which
 * copies the heads and tips arrays into two string lists. The Result becomes the callback object
 * only when status is 200.
 */
package com.cmcm.game.pkgame.net;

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
 * The faces the PK match shows turning while it looks for an opponent, and the tips shown
 * meanwhile.
 */
public class PKGameGetHeadListMessage extends SessionManager.BaseSessionHttpMsg2 {
    public PKGameGetHeadListMessage(AsyncActionCallback callback) {
        super(false);
        addSignature();
        setCallback(callback);
        build();
    }

    public static class Result {
        /**
         * Both lists start empty and are only appended to, so a reply without heads or tips leaves
         * them empty, never null.
         */
        public ArrayList<String> headList = new ArrayList<>();
        public ArrayList<String> tipList = new ArrayList<>();

        static Result parse(JSONObject data) {
            Result result = new Result();
            // A null data object and a missing array both end as null here, and the loop condition
            // then skips the loop.
            JSONArray heads = data == null ? null : data.optJSONArray("heads");
            for (int i = 0; heads != null && i < heads.length(); i++) {
                // Entries are read as text in array order, so index i of headList matches index i
                // of the heads array.
                result.headList.add(heads.optString(i));
            }
            JSONArray tips = data == null ? null : data.optJSONArray("tips");
            for (int i = 0; tips != null && i < tips.length(); i++) {
                result.tipList.add(tips.optString(i));
            }
            return result;
        }
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/headList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // The map is empty, so the body holds only what signParams adds.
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
