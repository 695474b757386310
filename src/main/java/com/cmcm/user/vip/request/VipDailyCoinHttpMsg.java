/*
 * Fetches the user's daily coin state with a request that has no query or body parameters. send()
 * builds the message, sets the callback and calls build() in the constructor, then hands it to
 * HttpManager. On a zero code the body is parsed into a DailyCoinInfo holding status, msg and the
 * isget flag, which becomes the result object with return value 1. Any other code or a JSON error
 * returns 2.
 */
package com.cmcm.user.vip.request;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipDailyCoinHttpMsg extends SessionManager.BaseSessionHttpMsg2 {
    public static int type = 1;

    /**
     * Private, so send() is the only way in; callback must be set before build().
     */
    private VipDailyCoinHttpMsg(AsyncActionCallback callback) {
        super(false);
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/user/getDailyCoin";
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
    public int onRawResultContent(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            int returnCode = obj.optInt("code");

            if (returnCode != 0) {
                // 明确的返回code不等于0, 返回错误
                return 2;
            } else {
                // DailyCoinInfo is an inner class, so it needs this outer instance; parse returns
                // a second, new object rather than filling the receiver.
                DailyCoinInfo result = new DailyCoinInfo().parse(s);
                setResultObject(result);
                return 1;
            }

        } catch (JSONException e) {
            // 解析出现异常, 返回错误
            e.printStackTrace();
            return 2;
        }
    }

    public class DailyCoinInfo {
        public int status;
        public String message;
        public int isGet;

        public final DailyCoinInfo parse(String rawData) {
            DailyCoinInfo info = new DailyCoinInfo();
            if (!rawData.isEmpty()) {
                try {
                    JSONObject obj = new JSONObject(rawData);
                    // Defaults apply per key: missing status gives 0 and missing msg gives "".
                    info.status = obj.optInt("status", 0);
                    info.message = obj.optString("msg", "");

                    // When data is absent, optJSONObject returns null and the next call throws;
                    // the exception is caught, so status and message keep their parsed values and
                    // isGet stays 0.
                    JSONObject data = obj.optJSONObject("data");
                    info.isGet = data.optInt("isget", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return info;
        }
    }

    public static void send(AsyncActionCallback callback) {
        VipDailyCoinHttpMsg msg = new VipDailyCoinHttpMsg(callback);
        HttpManager.send(msg);
    }
}
