/*
 * Builds and parses the JSON payload attached to a subscription purchase. The two-argument
 * constructor makes a version 1 payload for a new order, and toString serializes it. The Purchase
 * constructor reads one back: empty input or a missing "v" leaves version 0, and text that is not
 * JSON gives -1.
 */
package com.torrovex.money;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅凭证中的 Payload ：版本号 "v" 、账号 "uid" 与服务器订单号 "oid" 组成的 JSON 。
 */
final class GPBPayloadSubs {

    int version;
    String userId;
    String orderId;
    String developerPayload;

    GPBPayloadSubs(String userId, String orderId) {
        this.version = 1;
        this.userId = userId;
        this.orderId = orderId;
    }

    GPBPayloadSubs(Purchase purchase) {
        this.developerPayload = (null == purchase) ? null : purchase.getDeveloperPayload();
        if (TextUtils.isEmpty(this.developerPayload)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(this.developerPayload);
            this.version = json.optInt("v", 0);
            this.userId = json.optString("uid", null);
            this.orderId = json.optString("oid", null);
        } catch (JSONException e) {
            this.version = -1;
        }
    }

    /**
     * @return Payload 的 JSON 文本；缺少账号或订单号时为空串。
     */
    @Override
    public String toString() {
        // Example: version 1 with both ids set gives a JSON object with keys v, uid and oid.
        // developerPayload is never written out.
        if (TextUtils.isEmpty(this.userId) || TextUtils.isEmpty(this.orderId)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("v", this.version);
            json.put("uid", this.userId);
            json.put("oid", this.orderId);
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
