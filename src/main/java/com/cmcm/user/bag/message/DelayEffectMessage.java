package com.cmcm.user.bag.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Renews a bag product (by its id), paid from the balance. The Result's code is 1 when renewed,
 * with the product's new remaining time and the account as it is after paying; another code means
 * the balance was short. Returns 1 with a Result for status 200, 2 otherwise.
 */
public class DelayEffectMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public int code;
        public long remainTime;
        public AccountInfo accountInfo;
    }

    private final String id;

    public DelayEffectMessage(String id, AsyncActionCallback callback) {
        super(true);
        this.id = id;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/bag/delayeffect";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id == null ? "" : id);
        return SignatureGen.buildSignedParams(params);
    }

    @Override
    public int onRawResultContent(String result) {
        if (TextUtils.isEmpty(result)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("status") != 200) {
                return 2;
            }
            JSONObject data = json.optJSONObject("data");
            Result parsed = new Result();
            if (data != null) {
                parsed.code = data.optInt("code");
                parsed.remainTime = data.optLong("remain_time");
                JSONObject user = data.optJSONObject("user");
                if (user != null) {
                    parsed.accountInfo = AccountInfo.parseUser(user, -1);
                }
            }
            setResultObject(parsed);
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }
}
