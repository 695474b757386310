/*
 * Carries a web page's request through the app's HTTP message. The caller fills url and paramMap
 * and sets a callback. beforeRequestStart then builds a URL-encoded query from the parameters,
 * appending it to the url for a GET or sending it as a form body for a POST. The listener from
 * createListener passes the reply text to the callback with 1, and each of the four error events
 * with 2. The callback must be set before the request runs, because the listener calls mCb without
 * a null check.
 */
package com.cmcm.util;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpMsg;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A request that a web page asks the app to make for it (JsInterface.getRequest): the page's url,
 * method and parameters; a GET carries the parameters in the query, a POST as a form body. The
 * reply text goes to the callback with 1, an error with 2 (see ResponseListener).
 */
public class WebHttpMsg extends HttpMsg {
    /** The page's request as it sent it (a JSON object with url, method and params). */
    public String paramJson;
    public String url;
    /**
     * Filled by the caller before the request starts. An empty map leaves a GET url unchanged and
     * gives a POST an empty body.
     */
    public final Map<String, String> paramMap = new HashMap<>();
    AsyncActionCallback mCb;
    Object mResultObj;

    public WebHttpMsg() {
        super(null);
    }

    /** POST for "post" in any case, else GET. */
    public static Method parseMethod(String methodName) {
        // equalsIgnoreCase on the constant takes null, so null gives GET, while "Post" and "POST"
        // both give POST.
        return "post".equalsIgnoreCase(methodName) ? Method.POST : Method.GET;
    }

    public void setCallback(AsyncActionCallback callback) {
        this.mCb = callback;
    }

    public HttpMsgListener createListener() {
        return new ResponseListener(this);
    }

    void setResultObject(String response) {
        this.mResultObj = response;
    }

    /** The page's url, without the parameters. */
    public String getBaseUrl() {
        return url;
    }

    @Override
    public boolean beforeRequestStart() {
        // The query is built once for both methods. Parameter order follows the HashMap's
        // iteration, not the order they were put in.
        String query = buildQuery();
        if (getMethod() == Method.POST) {
            setUrl(url);
            addHeader("Content-Type", "application/x-www-form-urlencoded");
            setReqTextData(query);
        } else if (TextUtils.isEmpty(query) || url == null) {
            setUrl(url);
        } else {
            // For example, url "a?x=1" with params {y: "2 3"} becomes "a?x=1&y=2+3", while url "a"
            // becomes "a?y=2+3".
            setUrl(url + (url.contains("?") ? "&" : "?") + query);
        }
        return true;
    }

    private String buildQuery() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : paramMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // A null key or value encodes as empty, so a null value gives "key=". If UTF-8 cannot
            // be used, the raw value goes out unencoded.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    static final class ResponseListener implements HttpMsg.HttpMsgListener {
        final WebHttpMsg webHttpMsg;

        ResponseListener(WebHttpMsg webHttpMsg) {
            this.webHttpMsg = webHttpMsg;
        }

        @Override
        public final void onStart() {
        }

        @Override
        public final void onFailure() {
            // Only this failure passes no text. The other error events pass the exception's
            // toString().
            this.webHttpMsg.mCb.onResult(2, null);
        }

        @Override
        public final void onResponseError(Exception exception) {
            this.webHttpMsg.mCb.onResult(2, exception.toString());
        }

        @Override
        public final void onConnectError(Exception exception) {
            this.webHttpMsg.mCb.onResult(2, exception.toString());
        }

        @Override
        public final void onStreamResponse(int code, HashMap<String, String> hashMap, int length, InputStream stream, int extra) {
        }

        @Override
        public final void onRequestError(Exception exception) {
            this.webHttpMsg.mCb.onResult(2, exception.toString());
        }

        @Override
        public final void onResponse(int code, HashMap<String, String> hashMap, int length, String response, int extra) {
            // The reply is stored on the message before the callback gets it, so mResultObj keeps
            // the last reply.
            this.webHttpMsg.setResultObject(response);
            this.webHttpMsg.mCb.onResult(1, this.webHttpMsg.mResultObj);
        }

        @Override
        public final void onConnecting() {
        }

        @Override
        public final void onBytesResponse(int code, HashMap<String, String> hashMap, int length, byte[] bytes, int extra) {
        }

        @Override
        public final void onConnected() {
        }

        @Override
        public final void onSending() {
        }

        @Override
        public final void onSent() {
        }

        @Override
        public final void onReceiving() {
        }

        @Override
        public final void onReceived() {
        }

        @Override
        public final void onFinish() {
        }

        @Override
        public final void onCancel() {
        }

        @Override
        public final void onProgress(int current, int total) {
        }
    }
}
