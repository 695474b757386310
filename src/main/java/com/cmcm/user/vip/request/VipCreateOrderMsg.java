/*
 * Asks the server to create a subscription order with a GET carrying type 21 and the product id.
 * On a zero code it parses the order id and product id from the data object and stores them as the
 * result object, returning 1; a nonzero code or unparsable body returns 2.
 */
package com.cmcm.user.vip.request;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCreateOrderMsg extends SessionManager.BaseSessionHttpMsg2 {
    private String productId;

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/subscribe/create";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<>();

        map.put("type", "21");
        map.put("product_id", productId);

        return map;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String rawResult) {
        try {
            JSONObject obj = new JSONObject(rawResult);
            // optInt gives 0 when code is absent, so a body without code is treated as success.
            int returnCode = obj.optInt("code");

            if (returnCode != 0) {
                // 明确的返回code不等于0, 返回错误
                return 2;
            } else {
                // Reparses the raw string; Order.parse cannot fail here, because it catches its
                // own errors.
                Order result = Order.parse(rawResult);
                setResultObject(result);
                return 1;
            }

        } catch (JSONException e) {
            // 解析出现异常, 返回错误
            e.printStackTrace();
            return 2;
        }
    }

    protected VipCreateOrderMsg() {
        super(false);
    }

    public static class Order {
        String orderId;
        String productId;

        /**
         * A missing data object throws inside the try, and the exception is caught, so the Order
         * comes back with null fields; keys missing within data give empty strings from optString.
         */
        public static Order parse(String rawData) {
            Order order = new Order();

            try {
                JSONObject obj = new JSONObject(rawData);
                JSONObject data = obj.getJSONObject("data");

                order.orderId = data.optString("order_id");
                order.productId = data.optString("product_id");


            } catch (Exception e) {
                e.printStackTrace();
            }

            return order;
        }
    }
}
