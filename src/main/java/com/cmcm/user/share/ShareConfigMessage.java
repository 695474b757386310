/*
 * Describes the request for share config: it goes to the client push address with the app's
 * language and country as query parameters. Its body is parsed into a JSONObject for the callback.
 */
package com.cmcm.user.share;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.GlobalEnv;
import com.cmcm.LocaleUtil;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareConfigMessage extends SessionManager.BaseSessionHttpMsg2 {

    /**
     * The callback and batching flag are set before build() is called.
     */
    public  ShareConfigMessage(AsyncActionCallback callback) {
        super(false);
        setCallback(callback);
        setCanBatch(true);
        build();
    }
    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getClientPushUrl();
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<>();
        params.put("lang", LocaleUtil.getLocale().getLanguage());
        params.put("country", GlobalEnv.getCountryCode());

        return params;
    }

    /**
     * Returns 1 with the parsed object set as the result. An empty or unparsable body returns 2
     * with no result set.
     */
    @Override
    public int onRawResultContent(String rawResultContent) {
        if(TextUtils.isEmpty(rawResultContent)){
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(rawResultContent);
            setResultObject(jsonObject);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }
}
