package com.cmcm.cmlive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.live.utils.ServerAddressUtils;

/**
 * One of the app's rules pages, shown in the app: 1 the terms of service, 2 the end-user licence,
 * 3 the privacy policy, 4 the community policy, 5 the contest rules, 6 the violation policy, 7 the
 * guidelines, 8 the advocacy page, 9 the parents' guide.
 */
public class AboutWebViewActivity extends BaseActivity {
    public static final String EXTRA_TYPE = "extra_about_type";
    private static final String[] PAGES = {"", "terms_new", "eula", "privacy", "community_policy", "contest_rules",
            "violation_policy", "guideline", "advocate", "parents_guide"};

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, AboutWebViewActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The page of a type; the terms for a type it doesn't know. */
    public static String urlOf(int type) {
        if (type <= 1 || type >= PAGES.length) {
            return ServerAddressUtils.getTermsUrl();
        }
        return ServerAddressUtils.getWebHost() + "/protocol/" + PAGES[type] + ".html";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(urlOf(getIntent().getIntExtra(EXTRA_TYPE, 1)));
    }
}
