/*
 * Sends the legacy payment requests to the server, one request per operation: creating an in-app
 * or subscription order, settling a purchase, confirming a subscription and querying an order.
 * Each public method checks its required arguments, builds a form body of URL-encoded fields and
 * hands an OldRequest to HttpManager. The request's kind decides which result class of this file
 * its response data is parsed into. Every URL is the new API's payment host with a legacy path
 * appended, and callers get the outcome through the new API's listener, adapted by wrap.
 */
package com.torrovex.money;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 旧版支付网络请求接口（服务端订单、结算、订阅与查询）
 */
public class CMPayServerAPI_OLD {

    /**
     * Derives the host by deleting the /payx/v1/create path from the new API's create-order URL,
     * so both APIs always share a host. If that path is absent, String.replace returns the URL
     * unchanged and the legacy paths are appended to the whole URL.
     */
    private final static String getBaseHost() {
        // The old endpoints live on the same payment host as the new ones.
        return CMPayServerAPI_NEW.getCreateOrderUrl().replace("/payx/v1/create", "");
    }

    /**
     * Each endpoint getter recomputes the host on every call and appends one fixed legacy path to
     * it.
     */
    public final static String getCreateOrderUrl() {
        return getBaseHost() + "/pay/gp/createOrder";
    }

    public final static String getConsumeOrderUrl() {
        return getBaseHost() + "/pay/gp/consumeOrder";
    }

    public final static String getCreateSubsOrderUrl() {
        return getBaseHost() + "/pay/gp/createSubsOrder";
    }

    public final static String getConsumeSubsUrl() {
        return getBaseHost() + "/pay/gp/consumeSubs";
    }

    public final static String getQueryOrderDetailsUrl() {
        return getBaseHost() + "/pay/gp/queryOrder";
    }

    /**
     * 创建订单的结果
     */
    public static class CMPaymentCreateOrderResult {
        public String orderId;
        public String productId;
        public String payload;
        public JSONObject extra;

        /**
         * With null data every field stays null; keys missing from data give empty strings through
         * optString and a null extra through optJSONObject.
         */
        public CMPaymentCreateOrderResult(JSONObject data) {
            if (data == null) {
                return;
            }
            orderId = data.optString("order_id");
            productId = data.optString("product_id");
            payload = data.optString("payload");
            extra = data.optJSONObject("extra");
        }
    }

    /**
     * 创建订阅订单的结果
     */
    public static class CMPaymentCreateSubsOrderResult {
        public String orderId;
        public String googleSkuId;
        public String payload;

        public CMPaymentCreateSubsOrderResult(JSONObject data) {
            if (data == null) {
                return;
            }
            orderId = data.optString("order_id");
            googleSkuId = data.optString("google_sku_id");
            payload = data.optString("payload");
        }
    }

    /**
     * 结算订单的结果
     */
    public static class CMPaymentConsumeOrderResult {
        public String orderId;
        public String code;
        public String comId;
        public int gold;
        public boolean forceConsume = false;

        /**
         * With null data the defaults stand: gold is 0 and forceConsume is false.
         */
        public CMPaymentConsumeOrderResult(JSONObject data) {
            if (data == null) {
                return;
            }
            orderId = data.optString("order_id");
            code = data.optString("code");
            comId = data.optString("com_id");
            gold = data.optInt("gold");
            // Only the exact value 1 means a forced consume, so 0, 2 or a missing key all give
            // false.
            forceConsume = (1 == data.optInt("force_consume", 0));
        }
    }

    /**
     * 查询订单详情的结果；status 2 表示待结算，0 表示已结算待消耗
     */
    public static class CMPaymentQueryOrderDetailsResult {
        public String orderId;
        public String productId;
        /**
         * Stays -1 when data is null or has no status key, which keeps an absent status apart from
         * the documented 2 and 0.
         */
        public int status = -1;

        public CMPaymentQueryOrderDetailsResult(JSONObject data) {
            if (data == null) {
                return;
            }
            orderId = data.optString("order_id");
            productId = data.optString("product_id");
            status = data.optInt("status", -1);
        }
    }

    /**
     * Adapts the new API's listener to the HttpManager callback type, passing the result code and
     * result object to onResult6. A null listener gives a callback that does nothing.
     */
    private static AsyncActionCallback wrap(final CMPayServerAPI_NEW.CMPaymentAPIResponseListener callback) {
        return new AsyncActionCallback() {
            @Override
            public void onResult(int resultCode, Object extraObject) {
                if (callback != null) {
                    callback.onResult6(resultCode, extraObject);
                }
            }
        };
    }

    /**
     * Always returns 0 once the request is handed over, so each public method returns 0 for a sent
     * request and a negative value only for arguments rejected before sending.
     */
    private static int send(OldRequest msg) {
        HttpManager.send(msg);
        return 0;
    }

    /**
     * Returns -1 with no network call when productId is empty; payload is not checked.
     */
    public final static int createOrder(String productId, CMPayServerAPI_NEW.CMPaymentAPIResponseListener callback,
                                        String payload) {
        if (TextUtils.isEmpty(productId)) {
            return -1;
        }
        // The CREATE_ORDER kind makes onRawResultContent parse the response data into a
        // CMPaymentCreateOrderResult.
        return send(new OldRequest(OldRequest.CREATE_ORDER, getCreateOrderUrl(),
                "&product_id=" + CMPayServerAPI_NEW.urlEncode(productId)
                        + "&payload=" + CMPayServerAPI_NEW.urlEncode(payload), wrap(callback)));
    }

    public final static int createSubscriptionOrder(String productId,
                                                    CMPayServerAPI_NEW.CMPaymentAPIResponseListener callback,
                                                    String payload) {
        if (TextUtils.isEmpty(productId)) {
            return -1;
        }
        // Same checks and body fields as createOrder, but the CREATE_SUBS kind parses the data
        // into a CMPaymentCreateSubsOrderResult.
        return send(new OldRequest(OldRequest.CREATE_SUBS, getCreateSubsOrderUrl(),
                "&product_id=" + CMPayServerAPI_NEW.urlEncode(productId)
                        + "&payload=" + CMPayServerAPI_NEW.urlEncode(payload), wrap(callback)));
    }

    /**
     * The checks run in order: an empty orderId returns -1 before purchaseData is looked at, then
     * an empty purchaseData returns -2.
     */
    public final static int consumeSubscription(String orderId, String purchaseData,
                                                CMPayServerAPI_NEW.CMPaymentAPIResponseListener callback) {
        if (TextUtils.isEmpty(orderId)) {
            return -1;
        }
        if (TextUtils.isEmpty(purchaseData)) {
            return -2;
        }
        // CONSUME_SUBS has no case in onRawResultContent, so this response is judged only by its
        // status and no result class of this file is attached.
        return send(new OldRequest(OldRequest.CONSUME_SUBS, getConsumeSubsUrl(),
                "&order_id=" + CMPayServerAPI_NEW.urlEncode(orderId)
                        + "&purchase_data=" + CMPayServerAPI_NEW.urlEncode(purchaseData), wrap(callback)));
    }

    /**
     * Only purchaseData (-1) and signature (-2) are required. productId, orderId and payload are
     * sent without checks, and this is the only kind for which the server status 50 also counts as
     * success.
     */
    public final static int consumeOrder(String productId, String purchaseData, String signature,
                                         String orderId, String payload,
                                         CMPayServerAPI_NEW.CMPaymentAPIResponseListener callback) {
        if (TextUtils.isEmpty(purchaseData)) {
            return -1;
        }
        if (TextUtils.isEmpty(signature)) {
            return -2;
        }
        return send(new OldRequest(OldRequest.CONSUME_ORDER, getConsumeOrderUrl(),
                "&product_id=" + CMPayServerAPI_NEW.urlEncode(productId)
                        + "&purchase_data=" + CMPayServerAPI_NEW.urlEncode(purchaseData)
                        + "&purchase_signature=" + CMPayServerAPI_NEW.urlEncode(signature)
                        + "&order_id=" + CMPayServerAPI_NEW.urlEncode(orderId)
                        + "&payload=" + CMPayServerAPI_NEW.urlEncode(payload), wrap(callback)));
    }

    /**
     * Only productId is required (-1 when empty); the Google order id and the server order id are
     * sent without checks.
     */
    public final static int queryOrderDetails(String productId, String googleOrderId, String cmOrderId,
                                              CMPayServerAPI_NEW.CMPaymentAPIResponseListener callback) {
        if (TextUtils.isEmpty(productId)) {
            return -1;
        }
        return send(new OldRequest(OldRequest.QUERY_ORDER, getQueryOrderDetailsUrl(),
                "&product_id=" + CMPayServerAPI_NEW.urlEncode(productId)
                        + "&google_order_id=" + CMPayServerAPI_NEW.urlEncode(googleOrderId)
                        + "&order_id=" + CMPayServerAPI_NEW.urlEncode(cmOrderId), wrap(callback)));
    }

    /**
     * One form POST to a legacy endpoint. Its kind is fixed at construction and selects both the
     * parse in onRawResultContent and whether status 50 is accepted.
     */
    static final class OldRequest extends SessionManager.BaseSessionHttpMsg2 {
        /**
         * Each public method uses its own kind; a kind without a case in onRawResultContent gets
         * no parsed result class.
         */
        static final int CREATE_ORDER = 1;
        static final int CREATE_SUBS = 2;
        static final int CONSUME_SUBS = 3;
        static final int CONSUME_ORDER = 4;
        static final int QUERY_ORDER = 5;

        private final int kind;
        private final String url;
        private final String params;

        /**
         * Turns off the base message's status check and attaches the wrapped callback before the
         * request is sent.
         */
        OldRequest(int kind, String url, String params, AsyncActionCallback callback) {
            super(true);
            this.kind = kind;
            this.url = url;
            this.params = params;
            this.setNeedCheckStatus(false);
            this.setCallback(callback);
        }

        @Override
        public String getBaseUrl() {
            return url;
        }

        /**
         * Supplies no GET parameters; every field travels in the POST body.
         */
        @Override
        public Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        public String getPostTextParam() {
            // params always begins with an ampersand, so the body reads
            // type=<flavor>&product_id=... ; the flavor value is not URL-encoded here.
            return "type=" + ServerAddressUtils.flavorBaseUrl + params;
        }

        @Override
        public int onRawResultContent(String content) {
            // An empty response ends with 2 before any result object is set.
            if (TextUtils.isEmpty(content)) {
                return 2;
            }
            CMPayServerAPI_NEW.CMPaymentBaseResult baseResult = new CMPayServerAPI_NEW.CMPaymentBaseResult(content);
            // The result object is attached before the status check, so a failed response still
            // carries the base result and any parsed data.
            setResultObject(baseResult);
            JSONObject data = baseResult.data;
            switch (kind) {
                case CREATE_ORDER:
                    // Create and query results are built only when data exists, whereas
                    // CONSUME_ORDER always builds one, with its defaults when data is null.
                    baseResult.parsedResult = data == null ? null : new CMPaymentCreateOrderResult(data);
                    break;
                case CREATE_SUBS:
                    baseResult.parsedResult = data == null ? null : new CMPaymentCreateSubsOrderResult(data);
                    break;
                case CONSUME_ORDER:
                    baseResult.parsedResult = new CMPaymentConsumeOrderResult(data);
                    break;
                case QUERY_ORDER:
                    baseResult.parsedResult = data == null ? null : new CMPaymentQueryOrderDetailsResult(data);
                    break;
                default:
                    break;
            }
            // 50 is also accepted as a successful consume, as in the new API.
            if (200 != baseResult.status && !(kind == CONSUME_ORDER && 50 == baseResult.status)) {
                // Example: status 50 gives 1 for CONSUME_ORDER but 2 for QUERY_ORDER, and status
                // 200 gives 1 for every kind.
                return 2;
            }
            return 1;
        }
    }
}
