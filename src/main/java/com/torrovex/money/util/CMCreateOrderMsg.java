/*
 * Creates a payment order on the HostDefine host by posting payload, product id and flavor type as
 * a form-style string, and wraps the reply's data object in CMCreateOrderResult. The constructor
 * is protected and passes false to the base class.
 */
package com.torrovex.money.util;

import android.text.TextUtils;

import com.cmcm.http.check.HostDefine;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CMCreateOrderMsg extends SessionManager.BaseSessionHttpMsg2 {
    private String productId;
    private String payload;

    @Override
    public String getBaseUrl() {
        return HostDefine.getHost() + "/payx/v1/create";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        // Each key is written even when its value is null or empty, e.g.
        // "payload=&product_id=abc&type=..." for an empty payload. Values are appended without URL
        // encoding.
        StringBuilder result = new StringBuilder();
        result.append("payload=");
        if (false == TextUtils.isEmpty(payload)) {
            result.append(payload);
        }
        result.append("&");
        result.append("product_id=");
        if (false == TextUtils.isEmpty(productId)) {
            result.append(productId);
        }
        result.append("&");
        result.append("type=" + ServerAddressUtils.flavorBaseUrl);

        return result.toString().trim();
    }

    /**
     * Returns 1 only when the reply parses and holds a "data" object; empty content, a missing
     * data object or any thrown error gives 2.
     */
    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }

        try {
            JSONObject jsonResult = new JSONObject(resultContent);
            JSONObject data = jsonResult.optJSONObject("data");
            CMCreateOrderResult result = new CMCreateOrderResult(data);
            if (result.data == null) {
                return 2;
            }

            setResultObject(result);
            return 1;

        } catch (JSONException e) {
            e.printStackTrace();
            return 2;

        } catch (Exception e) {
            e.printStackTrace();
            return 2;

        } catch (Throwable t) {
            t.printStackTrace();
            return 2;
        }
    }

    protected CMCreateOrderMsg() {
        super(false);
    }

    /**
     * Keeps the reply's data object as it is; the field has package access, so only classes in
     * this package read it.
     */
    public static class CMCreateOrderResult {
        JSONObject data;

        public CMCreateOrderResult(JSONObject data) {
            this.data = data;
        }
    }

}
