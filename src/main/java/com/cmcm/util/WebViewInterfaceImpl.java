/*
 * Connects the web view's request interception and page-finished events to the shared cache
 * interceptor instance, and provides a rule for which resource URLs may be intercepted. The three
 * interface methods add no logic of their own. Each forwards its arguments, including the
 * asynchronous callback, to the interceptor singleton and returns its result unchanged.
 */
package com.cmcm.util;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cm.common.webview.IWebViewInterface;
import com.zentevex.cmwebviewcache.ResourceInterceptor;
import com.zentevex.cmwebviewcache.WebViewCacheInterceptorInst;

public class WebViewInterfaceImpl implements IWebViewInterface {

    /**
     * Accepts any non-empty URL for interception except four specific script and stylesheet paths.
     * Those paths are matched as substrings anywhere in the URL, so the level stylesheet path
     * followed by a query string is still excluded. A null or empty URL is never intercepted.
     */
    public static class MyWebViewInterceptor implements ResourceInterceptor {
        @Override
        public boolean shouldIntercept(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            if (url.contains("www.google-analytics.com/analytics.js") || url.contains("app/js/dist/kewlglobal.js")
                || url.contains("app/static/css/level.css") || url.contains("js/client/domainCheckv2.min.js")) {
                return false;
            }


            return true;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request,
                                                      InterceptRequestCallback interceptAsyncragecallback) {

        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request, interceptAsyncragecallback);
    }

    @Override
    public WebResourceResponse shouldInterceptUrl(String url, InterceptRequestCallback interceptAsyncragecallback) {
        return WebViewCacheInterceptorInst.getInstance().interceptUrl(url, interceptAsyncragecallback);
    }

    @Override
    public void onPageFinished(WebView webView, String addr) {
        WebViewCacheInterceptorInst.getInstance().onPageFinished(webView, addr);
    }
}
