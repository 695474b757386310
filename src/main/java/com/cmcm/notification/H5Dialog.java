package com.cmcm.notification;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cm.common.webview.CMWebView;
import com.cmcm.util.JsInterface;

/**
 * A web page over the screen that opened it, with the app's JS bridge; the page is given by its
 * url or by a link whose "url" parameter names it.
 */
public class H5Dialog extends Dialog {
    private final Activity activity;
    private final String url;
    private CMWebView webView;

    private H5Dialog(Activity activity, String url) {
        super(activity);
        this.activity = activity;
        this.url = url;
    }

    /** Null when the link names no page. */
    public static H5Dialog create(Activity activity, String pageUri) {
        if (activity == null || TextUtils.isEmpty(pageUri)) {
            return null;
        }
        String url = pageUri;
        if (!pageUri.startsWith("http")) {
            url = Uri.parse(pageUri).getQueryParameter("url");
        }
        return TextUtils.isEmpty(url) ? null : new H5Dialog(activity, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new CMWebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInterface(activity, webView), "android");
        setContentView(webView);
        webView.loadUrl(url);
    }

    public void show(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        show();
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** The screen under the page came back: its web view runs again (timers, media). */
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onStop() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onStop();
    }
}
