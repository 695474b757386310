/*
 * Client for the payment server's three calls: create an order, consume (confirm) a store
 * purchase, and query an order. Each public entry point checks its arguments. It returns a
 * negative code at once on bad input, or 0 once the request is handed to HttpManager, and the
 * server's answer arrives later through onResult6. The request classes build form-style POST
 * bodies. Their onRawResultContent wraps the reply in CMPaymentBaseResult, attaches a parsed
 * object for that call and returns 1 for success or 2 for failure.
 */
package com.torrovex.money;

import android.text.TextUtils;
import android.util.Base64;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.http.check.HostDefine;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付网络请求接口
 */
public class CMPayServerAPI_NEW {

    /**
     * 获取主机域名
     * 
     * @return
     */
    private final static String getBaseHost() {
        String host = "https://api.pay-host.example";
        // Product-test builds get the fixed test host directly, skipping HostDefine; otherwise the
        // default host goes through HostDefine.resolveHost.
        if (CommonConflict.isProductTest) {
            return "http://qa.pay-host.example";
        }
        return HostDefine.resolveHost(host);
    }

    /**
     * 获取商家服务器创建订单的地址
     * 
     * @return
     */
    public final static String getCreateOrderUrl() {
        return getBaseHost() + "/payx/v1/create";
    }

    /**
     * 获取商家服务器确认订单的地址
     * 
     * @return
     */
    public final static String getConsumeOrderUrl() {
        return getBaseHost() + "/payx/gp/v1/consume";
    }

    /**
     * 获取商家服务器查询订单的地址
     * 
     * @return
     */
    public final static String getOrderInfoUrl() {
        return getBaseHost() + "/payx/orderInfo";
    }

    /**
     * URL Encode
     * 
     * @param inputString
     *            需要编码的字符串
     * @return
     */
    public final static String urlEncode(String inputString) {
        // Null or empty input gives null rather than an empty string.
        if (TextUtils.isEmpty(inputString)) {
            return null;
        }

        String ouputString = null;
        // Any failure is printed and swallowed, so the caller sees null instead of an exception.
        try {
            ouputString = URLEncoder.encode(inputString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ouputString;
    }

    /**
     * Base64 编码
     * 
     * @param inputString
     * @return
     */
    private static String base64Encode(String inputString) {
        // Null or empty input, or a failed byte conversion, gives null. Base64.DEFAULT inserts
        // line breaks into longer output, so the result can contain newlines.
        if (TextUtils.isEmpty(inputString)) {
            return null;
        }

        byte[] bytes = null;
        try {
            bytes = inputString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        String enCodeString = Base64.encodeToString(bytes, Base64.DEFAULT);

        if (TextUtils.isEmpty(enCodeString)) {
            return null;
        }
        return enCodeString;
    }

    /**
     * 接口返回结果的接收通知类
     */
    public static interface CMPaymentAPIResponseListener {
        /**
         * Gets the resultCode and result object exactly as the HTTP layer hands them to the
         * internal AsyncActionCallback of each call.
         */
        void onResult6(int resultCode, Object extraObj);
    }

    /**
     * CMPayment相关API请求返回结果的包装类
     */
    public static class CMPaymentBaseResult {
        /**
         * Status stays 0 when the field is missing or the body is not JSON, and every request
         * compares against 200, so 0 always counts as failure. For example,
         * {"status":200,"msg":"ok","data":{}} gives status 200 and a non-null data, while a
         * plain-text body leaves everything at its default except rawContent.
         */
        public int status = 0;
        public String message = null;
        public JSONObject data = null;
        public Object parsedResult = null; // 保存解析后的结果
        public String rawContent = null; // 保存原始的结果内容

        public CMPaymentBaseResult(String inputContent) {
            this.rawContent = inputContent;
            if (!TextUtils.isEmpty(inputContent)) {
                try {
                    JSONObject jsonObject = new JSONObject(inputContent);
                    status = jsonObject.optInt("status", 0);
                    message = jsonObject.optString("msg");
                    data = jsonObject.optJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String toString() {
            // Returns the raw response body, which can be null.
            return rawContent;
        }
    }

    /**
     * CreateOrder result
     *
     */
    public static class CMPaymentCreateOrderResult {
        public String code;
        public String payload;
        JSONObject payloadJson;

        /**
         * A null data object leaves every field null. payloadJson is set only when payload parses
         * as a JSON object; otherwise the payload text is kept alone.
         */
        public CMPaymentCreateOrderResult(JSONObject dataJsonObject) {
            if (dataJsonObject == null) {
                return;
            }
            code = dataJsonObject.optString("code");

            payload = dataJsonObject.optString("payload");
            if (!TextUtils.isEmpty(payload)) {
                try {
                    payloadJson = new JSONObject(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * CreateOrder
     * 
     * @param productId
     *            商品id
     * @param callback
     *            结果回调
     * @param requestType
     *            请求的类型
     * @return
     */
    public final static int createOrder(final String productId, final String clientPayload,
            final String hostId, final String videoId,
            final CMPaymentAPIResponseListener callback, String requestType) {
        // Returns -1 for a missing productId, -2 for a missing clientPayload and 0 once queued.
        // hostId and videoId are not checked and may be empty.
        if (TextUtils.isEmpty(productId)) {
            return -1;
        }

        if (TextUtils.isEmpty(clientPayload)) {
            return -2;
        }

        AsyncActionCallback internalCallback = new AsyncActionCallback() {

            @Override
            public void onResult(int resultCode, Object extraObject) {
                if (callback != null) {
                    callback.onResult6(resultCode, extraObject);
                }
            }
        };
        CreateOrderRequest msg = new CreateOrderRequest(productId, clientPayload, hostId, videoId,
                internalCallback);
        // requestType is not a constructor argument, so it is assigned after construction and
        // before the send.
        msg.requestType = requestType;
        HttpManager.send(msg);

        return 0;
    }

    /**
     * ConsumeOrder / ConfirmOrder
     *
     */
    public static class CMPaymentConsumeOrderResult {
        public String comId;
        public String code;
        public int newGold;
        public int deltaGold;
        public int oldGold;
        public boolean forceConsume = false;

        public CMPaymentConsumeOrderResult(JSONObject dataJsonObject) {
            if (dataJsonObject == null) {
                return;
            }
            comId = dataJsonObject.optString("com_id");
            code = dataJsonObject.optString("code");
            newGold = dataJsonObject.optInt("new_gold");
            deltaGold = dataJsonObject.optInt("delta_gold");
            oldGold = dataJsonObject.optInt("old_gold");
            // True only when force_consume is exactly 1; a missing field reads as 0 and gives
            // false.
            forceConsume = (1 == dataJsonObject.optInt("force_consume", 0));
        }
    }

    /**
     * ConsumeOrder / ConfirmOrder
     * 
     * @param payload
     *            INAPP购买数据
     * @param sig
     *            INAPP购买数据签名
     * @param callback
     *            结果回调
     * @param requestType
     *            请求的类型
     * @return
     */
    public static int consumeOrder(final String payload, final String sig,
            final CMPaymentAPIResponseListener callback, String requestType) {

        // Returns -1 for a missing payload. It returns -2 both for a missing signature and for a
        // failed Base64 encoding, so the caller cannot tell those two apart.
        if (TextUtils.isEmpty(payload)) {
            return -1;
        }

        if (TextUtils.isEmpty(sig)) {
            return -2;
        }

        // Only the purchase data is Base64-encoded; the signature is sent as given, and both are
        // URL-encoded later in the body.
        final String payloadInBase64 = base64Encode(payload);

        if (TextUtils.isEmpty(payloadInBase64)) {
            return -2;
        }

        AsyncActionCallback internalCallback = new AsyncActionCallback() {

            @Override
            public void onResult(int resultCode, Object extraObject) {
                if (callback != null) {
                    callback.onResult6(resultCode, extraObject);
                }
            }
        };
        ConsumeOrderRequest msg = new ConsumeOrderRequest(payloadInBase64, sig, internalCallback);
        msg.requestType = requestType;
        HttpManager.send(msg);

        return 0;
    }

    public static class QueryOrderOptionalResult {
        public String orderCode;
        public int financeGold = 0;
        public int orderGold = 0;
        public int extraCount = 0;

        /**
         * Every part is optional: a missing order_info, finan_info or extro_info leaves its fields
         * at their defaults (null code, 0 gold, 0 extraCount).
         */
        public QueryOrderOptionalResult(JSONObject dataJSONObject) {
            if (dataJSONObject != null) {
                JSONObject orderJsonObject = dataJSONObject.optJSONObject("order_info");
                if (orderJsonObject != null) { // 订单的详情
                    orderCode = orderJsonObject.optString("code");
                    orderGold = orderJsonObject.optInt("gold", 0);
                }

                JSONObject finanJsonObject = dataJSONObject.optJSONObject("finan_info"); // 财务返回的信息
                if (finanJsonObject != null) {
                    financeGold = finanJsonObject.optInt("gold", 0);
                }

                JSONArray extroArray = dataJSONObject.optJSONArray("extro_info");
                // 额外的信息
                if (extroArray != null && extroArray.length() > 0) {
                    for (int i = 0; i < extroArray.length(); ++i) {
                        JSONObject jsonObject = extroArray.optJSONObject(i);
                        // optString turns numbers into text, so a numeric type of 999 matches as
                        // well as the string. Only the first matching entry counts: for
                        // [{"type":"1"},{"type":"999","item_id":"1","cnt":5}], extraCount becomes
                        // 5 and any later match is skipped.
                        if (jsonObject != null && TextUtils.equals("999", jsonObject.optString("type"))
                                && TextUtils.equals("1", jsonObject.optString("item_id"))) {
                            extraCount = jsonObject.optInt("cnt", 0);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 向商家服务器查询订单
     * 
     * @param orderCode
     * @param callback
     *            返回结果
     * @return
     */
    public static int queryOrder(final String orderCode, final CMPaymentAPIResponseListener callback) {
        // Returns -1 for an empty order code, otherwise queues the query and returns 0.
        if (TextUtils.isEmpty(orderCode)) {
            return -1;
        }

        AsyncActionCallback internalCallback = new AsyncActionCallback() {

            @Override
            public void onResult(int resultCode, Object extraObject) {
                if (callback != null) {
                    callback.onResult6(resultCode, extraObject);
                }
            }
        };
        QueryOrderRequest msg = new QueryOrderRequest(orderCode, internalCallback);
        HttpManager.send(msg);

        return 0;
    }

    // 查询订单
    static final class QueryOrderRequest extends SessionManager.BaseSessionHttpMsg2 {
        private String orderCode;

        public QueryOrderRequest(String orderCode, AsyncActionCallback callback) {
            super(true);
            this.orderCode = orderCode;
            this.setNeedCheckStatus(false);
            this.setCallback(callback);
        }

        @Override
        public String getBaseUrl() {
            return getOrderInfoUrl();
        }

        @Override
        public Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        public String getPostTextParam() {
            // The order code goes into the body without URL encoding, unlike the values in the
            // other two requests.
            String param = "";
            param += "code=" + orderCode;
            param += "&payment_id=" + ServerAddressUtils.flavorBaseUrl;

            return param;
        }

        @Override
        public int onRawResultContent(String content) {
            // Returns 2 for an empty body or any status other than 200, and 1 otherwise.
            int result = 0;
            if (!TextUtils.isEmpty(content)) {
                result = 1;

                CMPaymentBaseResult baseResult = new CMPaymentBaseResult(content);
                // The result object is set before parsing, so the callback gets the wrapper even
                // when the call fails. parsedResult is filled on that same object afterwards.
                setResultObject(baseResult);
                baseResult.parsedResult = new QueryOrderOptionalResult(baseResult.data);

                if (200 != baseResult.status) {
                    result = 2;
                }
            } else {
                result = 2;
            }
            return result;
        }
    }

    // ConfirmOrderRequest
    static final class ConsumeOrderRequest extends SessionManager.BaseSessionHttpMsg2 {
        String requestType = "";
        private String purchaseData;
        private String purchaseSignature;

        public ConsumeOrderRequest(String purchaseData, String purchaseSignature, AsyncActionCallback callback) {
            super(true);
            this.purchaseData = purchaseData;
            this.purchaseSignature = purchaseSignature;
            this.setNeedCheckStatus(false);
            this.setCallback(callback);
        }

        @Override
        public String getBaseUrl() {
            return getConsumeOrderUrl();
        }

        @Override
        public Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        public String getPostTextParam() {
            String param = "";
            // purchase_data carries the Base64 text, and urlEncode escapes its +, / and newline
            // characters for the form body.
            param += "type=" + ServerAddressUtils.flavorBaseUrl;
            param += "&purchase_data=" + urlEncode(purchaseData);
            param += "&purchase_signature=" + urlEncode(purchaseSignature);

            return param;
        }

        @Override
        public int onRawResultContent(String content) {
            int result = 0;
            // Success means status 200 or 50; unlike create, a missing data object does not fail
            // the call, and parsedResult then has null fields.
            if (!TextUtils.isEmpty(content)) {
                result = 1;

                CMPaymentBaseResult baseResult = new CMPaymentBaseResult(content);
                setResultObject(baseResult);
                baseResult.parsedResult = new CMPaymentConsumeOrderResult(baseResult.data);

                // 50 is also accepted as a successful consume
                if (200 != baseResult.status && 50 != baseResult.status) {
                    result = 2;
                }
            } else {
                result = 2;
            }
            return result;
        }
    }

    // CreateOrderRequest
    static final class CreateOrderRequest extends SessionManager.BaseSessionHttpMsg2 {
        private String productId;
        private String clientPayload;
        private String hostId;
        private String videoId;
        String requestType = "";

        public CreateOrderRequest(String productId, String clientPayload, String hostId, String videoId, AsyncActionCallback callback) {
            super(true);
            this.productId = productId;
            this.clientPayload = clientPayload;
            this.hostId = hostId;
            this.videoId = videoId;
            this.setNeedCheckStatus(false);
            this.setCallback(callback);
        }

        @Override
        public String getBaseUrl() {
            return getCreateOrderUrl();
        }

        @Override
        public Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        public String getPostTextParam() {
            String param = "";
            param += "type=" + ServerAddressUtils.flavorBaseUrl;
            param += "&product_id=" + urlEncode(productId);
            param += "&client_payload=" + urlEncode(clientPayload);
            param += "&host_id=" + urlEncode(hostId);
            param += "&video_id=" + urlEncode(videoId);

            // trim only strips whitespace at the ends of the assembled body.
            return param.trim();
        }

        @Override
        public int onRawResultContent(String content) {
            int result = 0;
            if (!TextUtils.isEmpty(content)) {
                result = 1;

                CMPaymentBaseResult baseResult = new CMPaymentBaseResult(content);
                setResultObject(baseResult);
                baseResult.parsedResult = new CMPaymentCreateOrderResult(baseResult.data);

                if (200 != baseResult.status) {
                    result = 2;
                }

                // Even with status 200, a reply without a data object fails: {"status":200}
                // returns 2, because the order code and payload are read from data.
                if (baseResult.data == null) {
                    result = 2;
                }
            } else {
                result = 2;
            }
            return result;
        }
    }
}
