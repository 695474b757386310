/*
 * Session-authenticated HTTP message that fetches the anchor application status and parses it into
 * a Result. The Result holds the server status and, on success, an ApplyBO. The constructor sets
 * the callback before calling build, and both parameter methods return null.
 */
package com.cmcm.user.anchor.level;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.dotwater.propertydynimic.PropertyObjectFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取到主播认证状态
 */

public class ApplyStatusMsg extends SessionManager.BaseSessionHttpMsg2 {

    public ApplyStatusMsg (AsyncActionCallback callback) {
        super(true);
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        // The request URL is the API host plus a fixed status path.
        return ServerAddressUtils.getApiHost() + "/anchor/gettvstatus";
    }

    @Override
    public String getPostTextParam () {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam () {
        return null;
    }

    /**
     * The Result is attached before the status check, so a non-200 status still reaches callers
     * with its status and a null applyBo. Returns 1 for status 200, even without a data object,
     * and 2 for any other status or unparsable JSON; unparsable JSON leaves no Result set.
     */
    @Override
    public int onRawResultContent (String responseContent) {
        try {
            Result rst = new Result();
            JSONObject json = new JSONObject(responseContent);

            int status = json.optInt("status");
            rst.status = status;
            setResultObject(rst);

            if (status == 200) {
                JSONObject data = json.optJSONObject("data");
                if(data != null) {
                    rst.applyBo = PropertyObjectFactory.fromJson(data, ApplyBO.class);
                }
                return 1;
            } else {
                return 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }


    public static class Result {
        int status;
        ApplyBO applyBo;
    }


}
