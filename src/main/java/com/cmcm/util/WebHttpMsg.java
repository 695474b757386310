package com.cmcm.util;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpMsg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A request that a web page asks the app to make for it (JsInterface.getRequest): the page's url,
 * method and parameters; a GET carries the parameters in the query, a POST as a form body. The
 * reply text goes to the callback with 1, an error with 2 (see WebHttpMsg$1).
 */
public class WebHttpMsg extends HttpMsg {
    /** The page's request as it sent it (a JSON object with url, method and params). */
    public String paramJson;
    public String url;
    public final Map<String, String> paramMap = new HashMap<>();
    AsyncActionCallback mCb;
    Object mResultObj;

    public WebHttpMsg() {
        super(null);
    }

    /** POST for "post" in any case, else GET. */
    public static Method parseMethod(String methodName) {
        return "post".equalsIgnoreCase(methodName) ? Method.POST : Method.GET;
    }

    public void setCallback(AsyncActionCallback callback) {
        this.mCb = callback;
    }

    public HttpMsgListener createListener() {
        return new WebHttpMsg$1(this);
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
        String query = buildQuery();
        if (getMethod() == Method.POST) {
            setUrl(url);
            addHeader("Content-Type", "application/x-www-form-urlencoded");
            setReqTextData(query);
        } else if (TextUtils.isEmpty(query) || url == null) {
            setUrl(url);
        } else {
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
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
