/*
 * Asks the API host's /fanscard/use path to use a card, sending the card id and use type as query
 * parameters and no post body. onRawResultContent turns the reply into the code and, on success, a
 * Result holding the server's use_result.
 */
package com.cmcm.user.fanscard.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Uses a fan card: useType 1 asks, 2 confirms. The Result's useResult is 1 used, 2 to be
 * confirmed, 3 to be told first, 4 refused. Returns 1 with the Result, 2 otherwise.
 */
public class FansCardUseMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public int useResult;
    }

    private final String cardId;
    private final int useType;

    public FansCardUseMessage(String cardId, int useType, AsyncActionCallback callback) {
        super(true);
        this.cardId = cardId;
        this.useType = useType;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/fanscard/use";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null cardId goes into the map as is, since HashMap accepts null values.
        params.put("card_id", cardId);
        params.put("use_type", String.valueOf(useType));
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String result) {
        // An empty or null reply gives code 2 and sets no result object.
        if (TextUtils.isEmpty(result)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            // Success needs both status 200 and a data object. A reply with status 200 but no
            // data, or a body that is not JSON (caught below), ends in 2.
            if (json.optInt("status") == 200 && data != null) {
                Result parsed = new Result();
                // A missing use_result reads as 0, which is none of the values 1 to 4.
                parsed.useResult = data.optInt("use_result");
                setResultObject(parsed);
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }
}
