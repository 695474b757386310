/*
 * Loads the list of subscription products with a GET carrying type 21 and no body. A zero code
 * parses the whole body through VipSubscribeProduct.parse and stores what it returns as the result
 * object, returning 1. A nonzero code or a JSON error returns 2.
 */
package com.cmcm.user.vip.request;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipSubscribeProductHttp extends SessionManager.BaseSessionHttpMsg2 {

    /**
     * Protected constructor; the base is built with false and no callback is set here.
     */
    protected VipSubscribeProductHttp() {
        super(false);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/com/subscribelists";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<>();

        map.put("type", "21");

        return map;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            int returnCode = obj.optInt("code");

            if (returnCode != 0) {
                // 明确的返回code不等于0, 返回错误
                return 2;
            } else {
                VipSubscribeProduct result = new VipSubscribeProduct();
                // The stored result is the value returned by parse, not necessarily the instance
                // created on the line above.
                setResultObject(result.parse(s));
                return 1;
            }

        } catch (JSONException e) {
            // 解析出现异常, 返回错误
            e.printStackTrace();
            return 2;
        }
    }
}
