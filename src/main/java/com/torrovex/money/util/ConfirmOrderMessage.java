/*
 * Sends a completed store purchase with its order ids to the API host's payment callback, and
 * parses the reply's data object into Result with the new gold amounts. The constructor stores the
 * purchase and order ids, then sets the callback and calls build.
 */
package com.torrovex.money.util;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderMessage extends SessionManager.BaseSessionHttpMsg2 {
    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pay/paymentCallback";
    }

    /**
     * The flavor type goes in the query string, while the purchase details go in the POST body.
     */
    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<>();
        map.put("type", ServerAddressUtils.flavorBaseUrl);
        return map;
    }

    @Override
    public String getPostTextParam() {
        // The purchase's original JSON is Base64-encoded, then URL-encoded, and the signature is
        // URL-encoded; order id, transaction id and sku are appended unencoded. getBytes and
        // URLEncoder.encode both use the platform's default charset.
        String signedData = Base64.encode(purchase.originalJson.getBytes());
        signedData = URLEncoder.encode(signedData);
        String signature = URLEncoder.encode(purchase.signature);
        String signedDataParam = "signed_data=" + signedData;
        String signatureParam = "&signature=" + signature;
        String ordeId = "&order_id=" + orderId.orderId;
        String transactionId = "&transaction_id=" + orderId.transactionId;
        String productId = "&product_id=" + purchase.sku;

        return signedDataParam + signatureParam + ordeId + transactionId + productId;
    }

    /**
     * Returns 1 only when the reply parses, has a data object and that object holds product_id,
     * total_gold and increment_gold; every other case gives 2.
     */
    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(resultContent);
            JSONObject data = jsonObject.getJSONObject("data");
            Result result = parseResult(data);
            if (result != null) {
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }


    private Purchase purchase;
    private OrderID orderId;

    public ConfirmOrderMessage(Purchase purchase, OrderID orderId, AsyncActionCallback callback) {
        super(true);
        this.purchase = purchase;
        this.orderId = orderId;
        setCallback(callback);
        build();
    }

    /**
     * pre_gold is optional and becomes 0 when missing; a missing required field makes this return
     * null.
     */
    private static Result parseResult(JSONObject data) {
        try {
            Result result = new Result();
            result.productId = data.getString("product_id");
            result.totalGold = data.getInt("total_gold");
            result.incrementGold = data.getInt("increment_gold");
            result.preGold = data.optInt("pre_gold");
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gold values reported by the server for the confirmed product.
     */
    public static class Result {
        public String productId;
        public int totalGold;
        public int incrementGold;
        public int preGold;
    }
}
