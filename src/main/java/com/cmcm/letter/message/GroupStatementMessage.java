/*
 * Asks the statement endpoint how often a group's statement should be shown. It builds a signed
 * POST body from the account id, the group id and the app's common parameters. It parses the
 * answer itself rather than through the group message base.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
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
 * Asks how often a group's statement is to be shown: the callback gets 1 and the interval in
 * seconds as a Long, or 2.
 */
public class GroupStatementMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String gid;

    public GroupStatementMessage(String gid, AsyncActionCallback callback) {
        super(false);
        this.gid = gid;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/group/statement";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        // Returns null because every parameter goes into the signed POST body.
        return null;
    }

    @Override
    protected String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountManager.getInstance().getAccountId());
        params.put("gid", gid == null ? "" : gid);
        HashMap<String, String> commParam = AppUtil.getCommonParams();
        // putAll runs after uid and gid are set, so a common parameter with either key would
        // replace them.
        if (commParam != null) {
            params.putAll(commParam);
        }
        return SignatureGen.sign(params);
    }

    @Override
    protected int onRawResultContent(String str) {
        if (TextUtils.isEmpty(str)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(str);
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("status") != 200 || data == null) {
                return 2;
            }
            // A data object without "interval" still succeeds, with 0L;
            // {"status":200,"data":{"interval":3600}} gives 3600L.
            setResultObject(data.optLong("interval"));
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
