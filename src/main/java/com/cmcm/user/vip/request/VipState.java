package com.cmcm.user.vip.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's VIP state (0 never subscribed, 1 subscribed, 2 expired) with the subscription
 * products on sale. otherInfos is the same list as products, under the name the rooms read.
 */
public class VipState {

    /** A subscription product: its store id and its price as shown. */
    public static class VipStateOtherInfo {
        public String productId;
        public String price;
        public String priceText;
    }

    public int status;
    public ArrayList<Object> products = new ArrayList<>();
    public ArrayList<Object> otherInfos = products;

    /** Reads {"data":{"status":..,"products":[{"product_id":..,"price":..}]}}. */
    public static VipState parse(String text) throws JSONException {
        VipState state = new VipState();
        JSONObject data = new JSONObject(text).optJSONObject("data");
        if (data == null) {
            return state;
        }
        state.status = data.optInt("status");
        JSONArray list = data.optJSONArray("products");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                VipStateOtherInfo info = new VipStateOtherInfo();
                info.productId = o.optString("product_id");
                info.price = o.optString("price");
                info.priceText = info.price;
                state.products.add(info);
            }
        }
        return state;
    }
}
