package com.torrovex.money;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

/**
 * 内购凭证中的 Payload 。新流程的 Payload 是服务器在创建订单时返回的 JSON ：客户端提交的版本号 "v"
 * （见 createNewOrder 的 client_payload）与服务器订单号 "code"（新版接口查询与结算都以 code 指订单）；
 * 旧流程的 Payload 不是这样的 JSON ，版本记为 0 ，原文保存在 developerPayload 中。
 */
final class GPBPayloadInApp {

    /** 0 为旧流程，大于 0 为新流程，负值表示无法识别。 */
    int version;
    String orderId;
    String developerPayload;

    GPBPayloadInApp(Purchase purchase) {
        this.developerPayload = (null == purchase) ? null : purchase.getDeveloperPayload();
        this.version = 0;
        if (TextUtils.isEmpty(this.developerPayload)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(this.developerPayload);
            if (!json.has("v")) {
                return;
            }
            this.version = json.optInt("v", -1);
            this.orderId = json.optString("code", null);
        } catch (Exception e) {
            // 不是 JSON ：旧流程的 Payload 。
            this.version = 0;
        }
    }

    @Override
    public String toString() {
        return "{\"v\":" + this.version + ",\"code\":" + JSONObject.quote(String.valueOf(this.orderId))
                + ",\"payload\":" + JSONObject.quote(String.valueOf(this.developerPayload)) + "}";
    }
}
