/*
 * Posts today's check-in to the API host's /checkin/checkin endpoint, with no parameters. The
 * constructor stores the callback and then calls build(). onRawResultContent decodes the reply
 * into a CheckInResult and keeps it as the result object.
 */
package com.cmcm.user.checkin.presenter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.checkin.presenter.info.CheckInResult;

import org.json.JSONObject;

import java.util.Map;

/** Checks today in. Returns 1 with the CheckInResult, 2 otherwise. */
public class DailyCheckInMessage extends SessionManager.BaseSessionHttpMsg2 {

    public DailyCheckInMessage(AsyncActionCallback callback) {
        super(true);
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/checkin/checkin";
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
            // CheckInResult.parse returns null when "data" is missing. So {"status":200} with no
            // data returns 2, the same as any status other than 200.
            CheckInResult info = json.optInt("status") == 200 ? CheckInResult.parse(json.optJSONObject("data")) : null;
            if (info != null) {
                // Only a successful parse sets the result object, so callbacks that get 2 receive
                // no result.
                setResultObject(info);
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }
}
