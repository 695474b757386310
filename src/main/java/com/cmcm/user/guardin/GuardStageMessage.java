package com.cmcm.user.guardin;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a host's guard offers. Returns 1 with a GuardStage on success and 2 for an empty or
 * failed reply.
 */
public class GuardStageMessage extends SessionManager.BaseSessionHttpMsg2 {

    private final String hostId;

    public GuardStageMessage(String hostId, AsyncActionCallback callback) {
        super(true);
        this.hostId = hostId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/guard/stage";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("hostid", hostId);
        return params;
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
            GuardStage stage = json.optInt("status") == 200 ? GuardStage.parse(hostId, json.optJSONObject("data")) : null;
            if (stage != null) {
                setResultObject(stage);
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }
}
