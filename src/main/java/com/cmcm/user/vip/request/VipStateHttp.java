/*
 * Requests the user's VIP state, passing the app channel as the type parameter. fetch() builds the
 * request with a callback, batching enabled, a tag and a report flag, then sends it through
 * HttpManager. A zero code makes VipState.parse produce the result object and returns 1; a nonzero
 * code or a JSON error returns 2.
 */
package com.cmcm.user.vip.request;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipStateHttp extends SessionManager.BaseSessionHttpMsg2 {

    private VipStateHttp(AsyncActionCallback callback) {
        super(false);
        setCallback(callback);
        // Batching is enabled here, before build(), so it is part of every request this class
        // creates.
        setCanBatch(true);
        build();
    }

    /**
     * tag and outPut only pass through to setTag and setSenorsReport; the callback receives the
     * outcome.
     */
    public static void fetch(AsyncActionCallback callback, String tag, boolean outPut) {
        VipStateHttp request = new VipStateHttp(callback);
        request.setSenorsReport(outPut);
        request.setTag(tag);

        HttpManager.send(request);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/user/vipstate";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<>();

        // The type value comes from CalvaTraCommonFlavor.getChannel() on each call, not from a
        // constant.
        map.put("type", CalvaTraCommonFlavor.getChannel());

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
            // A missing code reads as 0, so such a body is passed to VipState.parse and counted as
            // success.
            int returnCode = obj.optInt("code");

            if (returnCode != 0) {
                // 明确的返回code不等于0, 返回错误
                return 2;
            } else {
                VipState result = VipState.parse(s);
                setResultObject(result);
                return 1;
            }

        } catch (JSONException e) {
            // 解析出现异常, 返回错误
            e.printStackTrace();
            return 2;
        }
    }
}
