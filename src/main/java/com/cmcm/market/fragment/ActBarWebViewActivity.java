/*
 * Shows a single page in an in-app WebView, taking the title and the address from the launching
 * intent's extras.
 */
package com.cmcm.market.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.cmlive.activity.BaseActivity;

/**
 * 活动中心横幅打开的网页：标题在标题栏上，网页在应用内打开。
 */
public class ActBarWebViewActivity extends BaseActivity {
    public static final String EXTRA_TARGET_URL = "extra_target_url";
    public static final String EXTRA_TITLE = "extra_title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // An empty or absent title leaves the activity's default title in place.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_TARGET_URL);
        // With no URL the view stays blank and nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
