/*
 * Shared base of the translation-service requests: the URL is the API host plus path(); the POST
 * text is the account uid, the subclass's params and the common params, signed together; and the
 * raw answer becomes code 1 with resultOf(data), or 2.
 */
package com.cmcm.letter.translate;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.AppUtil;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the letters' translation service: its path and parameters are the subclass's; an
 * answer with status 200 gives 1 and the subclass's result (its data by default), else 2.
 */
abstract class LetterTranslateBaseMessage extends SessionManager.BaseSessionHttpMsg2 {

    LetterTranslateBaseMessage() {
        super(false);
    }

    abstract String path();

    abstract void putParams(HashMap<String, String> params);

    Object resultOf(JSONObject data) {
        return data == null ? null : data.toString();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + path();
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        // Nothing goes in the query; every parameter travels in the signed POST text.
        return null;
    }

    @Override
    protected String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountManager.getInstance().getAccountId());
        putParams(params);
        // Common params go in last, so on a clashing key they replace uid or a subclass value; a
        // null map is skipped.
        HashMap<String, String> commParam = AppUtil.getCommonParams();
        if (commParam != null) {
            params.putAll(commParam);
        }
        return SignatureGen.sign(params);
    }

    @Override
    protected int onRawResultContent(String str) {
        // Empty text, bad JSON or a status other than 200 give 2 with no result set;
        // {"status":200} without data gives 1 and resultOf(null).
        if (TextUtils.isEmpty(str)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(str);
            if (json.optInt("status") != 200) {
                return 2;
            }
            setResultObject(resultOf(json.optJSONObject("data")));
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
