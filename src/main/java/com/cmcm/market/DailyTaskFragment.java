/*
 * Shows a daily-task web page and reacts to messages the page sends over a JavaScript bridge
 * exposed as "android". The URL is kept only in a field, so a fragment made by the no-argument
 * factory, or rebuilt by the system, loads no page. onUserInfoRequest parses a JSON message.
 * Action "7" or "8" shows a failure or success result dialog with the first prize, and any other
 * action starts the live broadcast screen on the main thread. View setup runs once per instance;
 * the progress bar, link routing, back key handling and teardown follow the same pattern as the
 * check-in page.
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

import com.cm.common.run.MainThreadHandler;
import com.cm.common.webview.CMWebView;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.JsInterfaceBase;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.util.JsInterface;
import com.torrovex.cmvideo.chat.dailytask.DailyTaskResultDialog;
import com.torrovex.cmvideo.chat.dailytask.DailyTasksBean;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskFragment extends BaseFra {
    CMWebView webView;

    ProgressBar progressBar;

    private String url;
    private View rootView;
    /**
     * Typed as the base bridge class; only setOnJSCallBack is needed on it here.
     */
    private JsInterfaceBase jsInterface;

    /**
     * Factory method to create a new instance.
     */
    public static DailyTaskFragment newInstance(String url) {
        DailyTaskFragment fragment = new DailyTaskFragment();
        // Unlike an arguments bundle, this field is not restored if the system recreates the
        // fragment.
        fragment.url = url;
        return fragment;
    }

    /**
     * Leaves url null, so onCreateView skips loadUrl and the web view stays empty.
     */
    public static DailyTaskFragment newInstance() {
        DailyTaskFragment fragment = new DailyTaskFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_daily_task_webview, container, false);
            webView = (CMWebView) rootView.findViewById(R.id.daily_task_webview);
            progressBar = (ProgressBar) rootView.findViewById(R.id.daily_task_progress);
            jsInterface = new JsInterface(getActivity(),webView);
            jsInterface.setOnJSCallBack(new JsInterfaceBase.OnJSCallBack() {
                @Override
                public final void onUserInfoRequest(String jsparam) {
                    super.onUserInfoRequest(jsparam);
                    try {
                        JSONObject jsonObject = new JSONObject(jsparam);
                        // optString returns an empty string for a missing key, so a message
                        // without actionType takes the default branch. Example:
                        // {"actionType":"8","task":"t","data":...} calls showResultDialog("t",
                        // true, bean).
                        String actionType = jsonObject.optString("actionType");
                        String taskName = jsonObject.optString("task");
                        String data = jsonObject.optString("data");
                        // Parsed for every message, though only the "7" and "8" branches use the
                        // bean.
                        DailyTasksBean bean = DailyTasksBean.parseDailyTasksBean(data);
                        switch (actionType) {
                            case "7":
                                showResultDialog(taskName, false, bean);
                                break;
                            case "8":
                                showResultDialog(taskName, true, bean);
                                break;
                            default:
                                // Posted to the main thread so the activity start runs there,
                                // whatever thread the bridge calls from.
                                MainThreadHandler.post(
                                        new Runnable() {
                                            @Override
                                            public final void run() {
                                                UpLiveActivity.startUpLive(getContext(), 3);
                                            }
                                        });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            webView.addJavascriptInterface(jsInterface, "android");

            // With an empty or null URL the web view is left without a page.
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
                    // A page of another site opens outside the app, away from the task page's bridge.
                    String host = TextUtils.isEmpty(DailyTaskFragment.this.url) ? null : Uri.parse(DailyTaskFragment.this.url).getHost();
                    // Same rule as the check-in page: a link opens through an ACTION_VIEW intent
                    // and returns true if its host differs from this fragment's URL host (ignoring
                    // case), or if that URL is empty. Same-host links load here.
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
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Back consumes the key only while the web view has history; otherwise
                        // false lets the activity handle it.
                        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }
        return rootView;
    }

    /**
     * Shows nothing when the task name is empty or when the bean or its prize list is null; the
     * task name only gates the dialog and is not passed on.
     */
    final void showResultDialog(String taskName, boolean isSuccess, DailyTasksBean bean) {
        if (!TextUtils.isEmpty(taskName) && bean != null && bean.getPrizes() != null) {
            // Only the first prize's icon and count are shown, so the prize list must hold at
            // least one entry once it passes the null check.
            DailyTaskResultDialog resultDialog = DailyTaskResultDialog.createWithImage(getActivity(),
                    isSuccess,
                    bean.getTitle(),
                    bean.getPrizes().get(0).getIcon(),
                    bean.getPrizes().get(0).getNum());
            resultDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            // Nulled so the key listener's check skips the destroyed web view; the bridge callback
            // is then cleared so the bridge stops referring to this fragment's listener.
            webView = null;
        }
        if (jsInterface != null) {
            jsInterface.setOnJSCallBack(null);
            jsInterface = null;
        }
    }
}
