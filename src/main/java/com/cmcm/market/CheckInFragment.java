/*
 * Shows a check-in web page in a web view and lets the page report finished tasks back to the app.
 * onCreateView builds the view tree, the JavaScript bridge and the web view listeners only once,
 * and returns the same root view afterwards. The bridge is exposed to the page as "android"; it
 * refreshes check-in info for a "signin" action and marks check-in done for status 1. The web view
 * client drives the progress bar and sends links to other hosts out to an external viewer. Back
 * presses step through web history first, and onDestroy tears down the web view and the bridge
 * callback.
 */
package com.cmcm.market;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.cm.common.webview.CMWebView;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.JsInterfaceBase;
import com.cmcm.user.checkin.presenter.CheckInPresenter;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.util.JsInterface;

public class CheckInFragment extends BaseFra {
    CMWebView webView;

    ProgressBar progressBar;

    private String url;
    private View rootView;
    private JsInterface jsInterface;
    /**
     * Compared against each action type the bridge reports; equals is called on the reported
     * value, so that value must be non-null.
     */
    String checkInAction = "signin";

    /**
     * Factory method to create a new instance.
     */
    public static CheckInFragment newInstance(String url) {
        CheckInFragment fragment = new CheckInFragment();
        // The URL goes into both the field and the arguments, because only the arguments survive
        // when the system recreates the fragment; onCreateView falls back to them when the field
        // is null.
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; later calls return the cached root view with its bridge
        // and listeners already set.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_check_in_webview, container, false);
            webView = (CMWebView) rootView.findViewById(R.id.check_in_webview);
            progressBar = (ProgressBar) rootView.findViewById(R.id.check_in_progress);
            jsInterface = new JsInterface(getActivity(),webView);
            jsInterface.setOnJSCallBack(new JsInterfaceBase.OnJSCallBack() {
                @Override
                public final void onTaskFinish(String actionType, int status) {
                    // The two checks are independent: a "signin" report with status 1 both
                    // refreshes and marks done, and status 1 from any other action still marks
                    // done.
                    if (actionType.equals(checkInAction)) {
                        CheckInPresenter.getInstance();
                        CheckInPresenter.refreshCheckInInfo();
                    }
                    if (status == 1) {
                        CheckInPresenter.setCheckInDone(true);
                    }
                }
            });
            // Registered before loadUrl so the first page's scripts can reach the bridge.
            webView.addJavascriptInterface(jsInterface, "android");

            if (url == null && getArguments() != null) {
                url = getArguments().getString("url");
            }
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public final void onPageFinished(WebView view, String s) {
                    super.onPageFinished(view, s);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A page of another site opens outside the app, away from the check-in page's bridge.
                    String host = TextUtils.isEmpty(CheckInFragment.this.url) ? null : Uri.parse(CheckInFragment.this.url).getHost();
                    // Example: with this fragment's URL on host A, a link to host B, or a link
                    // with no host (whose null never matches), starts an ACTION_VIEW intent and
                    // returns true. A link to A in any letter case goes to super and loads here.
                    // When the fragment's own URL is empty, every non-empty link goes out.
                    if (!TextUtils.isEmpty(url) && (host == null || !host.equalsIgnoreCase(Uri.parse(url).getHost()))) {
                        CommonsSDK.startActivitySafely(view.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public final void onReceivedError(WebView webview, int i, String s, String s2) {
                    super.onReceivedError(webview, i, s, s2);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
                    super.onPageStarted(webview, s, bitmap);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });

            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public final boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is acted on; the matching ACTION_UP falls through to false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                        }
                    }
                    // Returning false passes the key on, so back leaves the screen normally once
                    // the web view has no history left.
                    return false;
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            // Nulling the field makes the key listener's null check skip a destroyed web view.
            webView = null;
        }
        if (jsInterface != null) {
            // Clearing the callback drops the bridge's reference to this fragment's anonymous
            // listener.
            jsInterface.setOnJSCallBack(null);
            jsInterface = null;
        }
    }
}
