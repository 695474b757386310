/*
 * Defines the callbacks that a browser web view hands to its host: page finish, and interception
 * of a resource either by request object or by plain URL, with a callback that receives an OkHttp
 * Response.
 */
package com.cm.common.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import okhttp3.Response;

/**
 * 浏览器WebView的相关交互接口
 */
public interface IWebViewInterface {
    
    /**
     * 当加载完毕
     */
    void onPageFinished(WebView view, String url);
    
    /**
     * 拦截资源请求
     */
    WebResourceResponse shouldInterceptRequest(WebResourceRequest request, InterceptRequestCallback callback);
    
    /**
     * 拦截资源请求
     */
    WebResourceResponse shouldInterceptUrl(String url, InterceptRequestCallback callback);

    interface InterceptRequestCallback {
        /** 
         * 回调请求结果
         */
        void onResponse(Response response);
    }
}
