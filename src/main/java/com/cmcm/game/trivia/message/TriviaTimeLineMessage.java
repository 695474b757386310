/*
 * Posts a signed body with no parameters to the time-line endpoint. On a status-200 reply it turns
 * each entry of the data array into a TriviaTimeLineData and stores the list as the result; any
 * other reply returns 2.
 */
package com.cmcm.game.trivia.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.game.trivia.data.TriviaTimeLineData;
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
 * Asks for the trivia sessions to come; answers them as a list of TriviaTimeLineData.
 */
public class TriviaTimeLineMessage extends SessionManager.BaseSessionHttpMsg2 {

    public TriviaTimeLineMessage(AsyncActionCallback actionCallback) {
        super(false);

        addSignature();
        setCallback(actionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/trivia/timeLine";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();

        // The map is empty, so signParams receives no parameters of its own.
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                // A 200 reply without a data array still succeeds, with an empty list as the
                // result.
                JSONArray list = jo.optJSONArray("data");
                ArrayList<TriviaTimeLineData> items = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    // An entry that is not an object gives null here, and parse then returns
                    // defaults: id "" and startTime 0. So a list of three entries always gives
                    // three items.
                    items.add(TriviaTimeLineData.parse(list.optJSONObject(i)));
                }
                setResultObject(items);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
