/*
 * Offers callbacks that mirror WebViewClient and WebChromeClient events. Each default body does
 * nothing or returns the value meaning "not handled". A page overrides only the events it needs,
 * and the rest leave the web view's own behaviour in place. Loading, interception and errors each
 * come in both a string-url form and a WebResourceRequest form, matching the two forms the
 * platform clients call.
 */
package com.cm.common.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * What a page that shows a CMWebView hears of it. Every event has a default: the web view's own
 * handling (nothing intercepted, nothing overridden).
 */
public class CMWebViewListener {
    /**
     * Returning true would tell the web view the listener took over the navigation. False lets the
     * web view load the url itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    /**
     * A non-null response would be served in place of the network. Null lets the web view fetch
     * the resource itself.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int progress) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    /**
     * Returning true would mark the console message as handled.
     */
    public boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public void onFinish() {
    }

    /** The page closed its window (window.close()). */
    public void onCloseWindow() {
    }
}
