/*
 * Parses the product list of a JSON response into products, reusing this object so each parse
 * replaces the previous result.
 */
package com.cmcm.user.vip.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The subscription products on sale: each one's store id and price as shown.
 */
public class VipSubscribeProduct {

    public static class Product {
        public String productId;
        public String price;
    }

    public ArrayList<Product> products = new ArrayList<>();

    /** Reads {"data":{"list":[{"product_id":..,"price":..}]}} into this object and returns it. */
    public VipSubscribeProduct parse(String text) throws JSONException {
        // Cleared before the text is read, so text that throws JSONException leaves the list
        // empty, as does a missing data or list.
        products.clear();
        JSONObject data = new JSONObject(text).optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Entries that are not objects are skipped; a missing key gives an empty string from
            // optString.
            JSONObject o = list.optJSONObject(i);
            if (o == null) {
                continue;
            }
            Product product = new Product();
            product.productId = o.optString("product_id");
            product.price = o.optString("price");
            products.add(product);
        }
        return this;
    }
}
