/*
 * Places a server-side order for one product. The request posts the flavor type and the
 * URL-encoded product id to the create-order URL from the old API. The reply parser turns a valid
 * answer into an OrderID and sets it as the result object.
 */
package com.torrovex.money.util;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.money.CMPayServerAPI_NEW;
import com.torrovex.money.CMPayServerAPI_OLD;

import java.util.Map;

import org.json.JSONObject;

/**
 * 向服务器下单：成功（1）时结果为 OrderID（商品、服务器订单号、payload），否则为 2 。
 */
public class PlaceOrderMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String productId;

    public PlaceOrderMessage(String productId, AsyncActionCallback callback) {
        super(true);
        this.productId = productId;
        this.setNeedCheckStatus(false);
        this.setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return CMPayServerAPI_OLD.getCreateOrderUrl();
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        // Only product_id is URL-encoded; the flavor value goes in as it is.
        return "type=" + ServerAddressUtils.flavorBaseUrl + "&product_id=" + CMPayServerAPI_NEW.urlEncode(productId);
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            JSONObject data = json.optJSONObject("data");
            // The reply counts only when status is 200, data exists and order_id is non-empty; for
            // example {"status":200,"data":{"order_id":""}} returns 2.
            if (200 != json.optInt("status", 0) || data == null || TextUtils.isEmpty(data.optString("order_id"))) {
                return 2;
            }
            OrderID order = OrderID.create(productId, data.optString("payload"), data.optString("order_id"));
            // The token is read too, and is an empty string when the reply has none, because
            // optString defaults to empty.
            order.token = data.optString("token");
            setResultObject(order);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }
}
