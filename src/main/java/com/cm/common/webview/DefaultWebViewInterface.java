/*
 * Implements IWebViewInterface with no behaviour: it ignores page finish and returns null from
 * both intercept methods, and all three methods are final, so subclasses cannot change them.
 */
package com.cm.common.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class DefaultWebViewInterface implements IWebViewInterface{

    @Override
    public final void onPageFinished(WebView view, String url) {
        
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebResourceRequest request, InterceptRequestCallback callback) {
        return null;
    }

    @Override
    public final WebResourceResponse shouldInterceptUrl(String url, InterceptRequestCallback callback) {
        return null;
    }

}
