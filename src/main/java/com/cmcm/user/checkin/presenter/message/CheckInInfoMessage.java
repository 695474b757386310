/*
 * Asks the API host's /checkin/info endpoint for the user's check-in week. The message sends no
 * GET or POST parameters. The constructor stores the callback and then calls build(). When the raw
 * reply arrives, onRawResultContent decodes it and, on success, keeps the parsed week as the
 * result object.
 */
package com.cmcm.user.checkin.presenter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.checkin.presenter.info.CheckInInfo;

import org.json.JSONObject;

import java.util.Map;

/** Fetches the user's check-in week. Returns 1 with a CheckInInfo, 2 otherwise. */
public class CheckInInfoMessage extends SessionManager.BaseSessionHttpMsg2 {

    public CheckInInfoMessage(AsyncActionCallback callback) {
        super(true);
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/checkin/info";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String result) {
        if (TextUtils.isEmpty(result)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(result);
            // Only a reply with status 200 is passed on to parsing. For example, {"status":500}
            // leaves info null, so the method returns 2. Malformed JSON throws and is caught
            // below, which also gives 2.
            CheckInInfo info = json.optInt("status") == 200 ? CheckInInfo.parse(json.optJSONObject("data")) : null;
            if (info != null) {
                // The result object is set only on success, so a 2 carries no object.
                setResultObject(info);
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }
}
