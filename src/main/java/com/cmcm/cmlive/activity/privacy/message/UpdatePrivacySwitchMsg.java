/*
 * Sends a signed POST that sets one named privacy switch to a given status for the current
 * account. Success means only that the reply's status is 200; the raw reply text becomes the
 * result object and 1 is returned, otherwise 2. No data is parsed from the reply, so callers see
 * only success or failure.
 */
package com.cmcm.cmlive.activity.privacy.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePrivacySwitchMsg extends SessionManager.BaseSessionHttpMsg2 {

    public UpdatePrivacySwitchMsg(String field, int status, AsyncActionCallback callback) {
        super(false);
        this.field = field;
        this.status = status;
        setCallback(callback);
    }
    private String field;
    private int status;

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/UserPrivacy/setInvisibleStatus";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", AccountManager.getInstance().getAccountId());
        params.put("field", field);
        // The status is sent as a decimal string, for example 1 becomes "1".
        params.put("status", String.valueOf(status));
        return SignatureGen.buildSignedParams(params);
    }

    @Override
    public int onRawResultContent(String pResponsedString) {
        if (TextUtils.isEmpty(pResponsedString)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(pResponsedString);
            // This local status is the reply code and hides the field of the same name that was
            // sent in the request.
            int status = json.optInt("status");
            if (status == 200) {
                // The whole reply string, not a parsed object, is stored as the result.
                setResultObject(pResponsedString);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
