/*
 * Opens a URL in a full-screen CMWebView under a title bar with back and close buttons, plus an
 * optional progress bar. Every static launcher builds its intent with createIntent and extras and
 * ends in startSafely; the alias methods only forward to launch, launchWithTitle or
 * launchWithoutCloseBar. startSafely skips the start when the context is null or the url extra is
 * empty. onCreate reads the extras, wires a JsInterface whose callbacks post title changes,
 * anchor-page opens and close requests to the main thread, and loads the url. It finishes at once
 * when no url was given.
 */
package com.cmcm.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.webview.CMWebView;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.view.ui.FamilyPrivilegeConfig;
import com.cmcm.live.R;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.JsInterfaceBase;
import com.cmcm.user.AnchorAct;
import com.cmcm.util.JsInterface;
import com.torrovex.money.util.Base64;
import com.torrovex.money.util.Base64DecoderException;

/**
 * The app's web page screen: opens the intent's "url" in a CMWebView with the app's JS bridge
 * ("android"). Extras: "hide_title_bar" hides the title bar, "title" fixes the title (otherwise
 * the page's title shows), "single_back" keeps only the back button, "show_loading" shows the
 * progress bar while the page loads, and "guard_*" the guard purchase the page may ask for.
 */
public class ActivityAct extends BaseActivity implements View.OnClickListener {
    /**
     * Both URLs are built once, when the class loads, from the web host ServerAddressUtils returns
     * at that moment.
     */
    public static final String FAQ_URL = ServerAddressUtils.getWebHost() + "/app/faq/index.html";
    public static final String verifiedCriteriaUrl = ServerAddressUtils.getWebHost() + "/app/verify/criteria.html";

    public CMWebView webView;
    /**
     * Copied from the guard_* extras in onCreate; false or null when those extras are absent.
     */
    public boolean guardEnabled;
    public String guardAnchorId;
    public String guardExtra;
    private TextView titleText;
    private ProgressBar progressBar;
    /**
     * True when a non-empty title extra was passed, and then onReceivedTitle leaves the title
     * alone.
     */
    private boolean fixedTitle;
    private boolean showLoading;

    public static Intent createIntent(Context context, String url, boolean hideTitleBar) {
        Intent intent = new Intent(context, ActivityAct.class);
        putLaunchExtras(intent, url, hideTitleBar);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void putLaunchExtras(Intent intent, String url, boolean hideTitleBar) {
        intent.putExtra("url", url);
        intent.putExtra("hide_title_bar", hideTitleBar);
    }

    private static void startSafely(Context context, Intent intent) {
        // A null or empty url never opens the screen; the call quietly does nothing.
        if (context == null || TextUtils.isEmpty(intent.getStringExtra("url"))) {
            return;
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, String url, boolean hideTitleBar) {
        if (context != null) {
            startSafely(context, createIntent(context, url, hideTitleBar));
        }
    }

    public static void launch(Context context, String url) {
        launch(context, url, false);
    }

    public static void start(Context context, String url, boolean hideTitleBar) {
        launch(context, url, hideTitleBar);
    }

    public static void startWithUrl(Context context, String url, boolean hideTitleBar) {
        launch(context, url, hideTitleBar);
    }

    public static void open(Context context, String url, boolean hideTitleBar) {
        launch(context, url, hideTitleBar);
    }

    public static void openUrl(Context context, String url, boolean hideTitleBar) {
        launch(context, url, hideTitleBar);
    }

    public static void launchUrl(Context context, String url, boolean hideTitleBar) {
        launch(context, url, hideTitleBar);
    }

    public static void startWebPage(Context context, String url, boolean hideTitleBar) {
        launch(context, url, hideTitleBar);
    }

    public static void openWebPage(Context context, String url, boolean hideTitleBar) {
        launch(context, url, hideTitleBar);
    }

    /** Opens the page under a title bar; an empty title shows the page's own title. */
    public static void launchWithTitle(Context context, String url, String title) {
        // createIntent needs a real context to build the intent's component, so null is caught
        // first.
        if (context == null) {
            return;
        }
        Intent intent = createIntent(context, url, false);
        intent.putExtra("title", title);
        startSafely(context, intent);
    }

    public static void launchWithTitleBar(Context context, String url, String title) {
        launchWithTitle(context, url, title);
    }

    public static void launchUrlWithTitle(Context context, String url, String title) {
        launchWithTitle(context, url, title);
    }

    public static void startWebPageWithTitle(Context context, String url, String title) {
        launchWithTitle(context, url, title);
    }

    public static void openWebPage(Context context, String url, String title) {
        launchWithTitle(context, url, title);
    }

    public static void launchPage(Context context, String url, String title) {
        launchWithTitle(context, url, title);
    }

    public static void launchWithoutCloseBar(Context context, String url, String title) {
        if (context == null) {
            return;
        }
        Intent intent = createIntent(context, url, false);
        intent.putExtra("title", title);
        intent.putExtra("single_back", true);
        startSafely(context, intent);
    }

    public static void launchSingleBack(Context context, String url) {
        // With an empty title fixedTitle stays false, so the page's own title shows.
        launchWithoutCloseBar(context, url, "");
    }

    public static void launchWithLoading(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        Intent intent = createIntent(activity, url, false);
        intent.putExtra("show_loading", true);
        startSafely(activity, intent);
    }

    /** A social platform's page of a user; the platform's tag names the page. */
    public static void launchSocialPage(Context context, String url, String platformTag) {
        launchWithTitle(context, url, platformTag);
    }

    public static void openLink(Context context, String url, String platformTag) {
        launchSocialPage(context, url, platformTag);
    }

    /** The activity page of the family (group) that hosts the chat. */
    public static void launchWithHostInfo(Context context, String groupId, Object groupInfo) {
        launchSingleBack(context, FamilyPrivilegeConfig.getActiveUrl(groupId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act);
        Intent intent = getIntent();
        webView = (CMWebView) findViewById(R.id.act_web_view);
        titleText = (TextView) findViewById(R.id.act_title_text);
        progressBar = (ProgressBar) findViewById(R.id.act_progress);
        findViewById(R.id.act_back).setOnClickListener(this);
        View close = findViewById(R.id.act_close);
        close.setOnClickListener(this);

        String title = intent.getStringExtra("title");
        // An empty or missing title lets the page's title fill the bar once it arrives.
        fixedTitle = !TextUtils.isEmpty(title);
        titleText.setText(title);
        findViewById(R.id.act_title_bar).setVisibility(intent.getBooleanExtra("hide_title_bar", false) ? View.GONE : View.VISIBLE);
        close.setVisibility(intent.getBooleanExtra("single_back", false) ? View.GONE : View.VISIBLE);
        showLoading = intent.getBooleanExtra("show_loading", false);
        progressBar.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        guardEnabled = intent.getBooleanExtra("guard_enabled", false);
        guardAnchorId = intent.getStringExtra("guard_anchor_id");
        guardExtra = intent.getStringExtra("guard_extra");

        // JavaScript must be on both for the page and for the "android" bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);
        JsInterface jsInterface = new JsInterface(this, webView);
        // Each callback posts to the main thread before it touches views or starts or ends
        // screens.
        jsInterface.setOnJSCallBack(new JsInterfaceBase.OnJSCallBack() {
            @Override
            public void onTitleChanged(final String title) {
                // as WebViewFragment reads it: the page's title, Base64-encoded, on the main thread
                MainThreadHandler.post(() -> {
                    // The bytes are turned into text with the platform's default charset. A title
                    // that is not valid Base64 is logged and the old title stays; this path sets
                    // the title even when fixedTitle is true.
                    try {
                        titleText.setText(new String(Base64.decode(title)));
                    } catch (Base64DecoderException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onOpenBoZhuPage(final String userId) {
                MainThreadHandler.post(() -> AnchorAct.startWithVideo(ActivityAct.this, userId, null, 0, true));
            }

            @Override
            public void onClose() {
                MainThreadHandler.post(() -> finish());
            }
        });
        webView.addJavascriptInterface(jsInterface, "android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title fixed by the intent wins over the page's own title here.
                if (!fixedTitle) {
                    titleText.setText(pageTitle);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100%, and it stays hidden for every load when show_loading was
                // not set.
                progressBar.setVisibility(showLoading && newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // Runs before loadUrl, so the background is in place before the first paint; a subclass
        // can override applyPageBackground.
        applyPageBackground();
        String url = intent.getStringExtra("url");
        // A missing url closes the screen right after setup. startSafely already blocks this for
        // the static launchers, so it matters for intents built some other way.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    /** How the page is dressed before it loads: an opaque white page here. */
    protected void applyPageBackground() {
        webView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        // The back button acts like the system back key and steps through web history, while close
        // always ends the screen.
        if (v.getId() == R.id.act_back) {
            onBackPressed();
        } else if (v.getId() == R.id.act_close) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's history first and leaves the screen only once it is at the start.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
