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
public interface CMWebViewListener {
    default boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    default boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    default WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    default WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    default void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    default void onPageFinished(WebView view, String url) {
    }

    default void onProgressChanged(WebView view, int progress) {
    }

    default void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    default void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    default void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    default void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    default boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }

    default void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    default void onHideCustomView() {
    }

    default void onFinish() {
    }
}
