/*
 * Parses one purchase record: the JSON string is kept as originalJson next to its signature, and
 * its fields are copied out with opt getters, so a missing key gives an empty string or 0 instead
 * of an error; only JSON that fails to parse throws.
 */
package com.torrovex.money.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔 Google 购买凭证（应用自己的包装），由购买信息的 JSON 与签名解析而来。
 */
public class Purchase {

    public String itemType;
    public String orderId;
    public String packageName;
    public String sku;
    public long purchaseTime;
    public int purchaseState;
    public String developerPayload;
    public String token;
    public String originalJson;
    public String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.orderId = o.optString("orderId");
        this.packageName = o.optString("packageName");
        this.sku = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
        this.purchaseState = o.optInt("purchaseState");
        this.developerPayload = o.optString("developerPayload");
        // The token comes from "token" when present, otherwise from "purchaseToken"; with neither
        // key it is empty.
        this.token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + this.itemType + "):" + this.originalJson;
    }
}
