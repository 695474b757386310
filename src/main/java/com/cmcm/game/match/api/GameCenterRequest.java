/*
 * Fetches the first page of the game hub list and turns each element of the data array into a
 * GameBean. The constructor sets the page, then signs, attaches the callback and builds, in that
 * order. A 200 reply with a data array yields 1 and the list, even when it is empty; anything else
 * yields 2.
 */
package com.cmcm.game.match.api;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.game.match.dao.GameBean;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterRequest extends SessionManager.BaseSessionHttpMsg2 {
    /**
     * Always 1, so only the first page is ever requested.
     */
    private final int pageNumber;

    public GameCenterRequest(AsyncActionCallback callback) {
        super(false);
        pageNumber = 1;
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/gameHub/hubList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", pageNumber + "");
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        ArrayList<GameBean> res = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                JSONArray dataArray = jo.optJSONArray("data");
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        // A non-object element throws JSONException, so one bad entry fails the
                        // whole response.
                        res.add(GameBean.fromJson(dataArray.getJSONObject(i)));
                    }
                    setResultObject(res);
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }
}
