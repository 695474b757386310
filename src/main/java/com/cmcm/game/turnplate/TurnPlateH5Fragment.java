/*
 * Shows a web page under a title with a close button, and lets the page report that it is done.
 * The URL and title travel in the arguments, while the callback stays on the instance.
 * onCreateView fills the title, enables JavaScript, registers PageBridge as window.turnplate and
 * loads the URL. A finish call from the page is moved to the main thread and passed on only while
 * the fragment is added. onDestroyView tears the web view down and drops any finish still queued.
 */
package com.cmcm.game.turnplate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cmcm.livesdk.R;

/**
 * The lucky wheel's web page over the room (a dice round's page, TurnplatePresenter.getUrl): the
 * page under its title, with a close button. The page tells the app that the round is over
 * through window.turnplate.finish(), which hands onFinish to the room; the close button hands
 * onClose.
 */
public class TurnPlateH5Fragment extends Fragment {

    public interface OnFinishCallBack {
        void onFinish();

        void onClose();
    }

    private static final String ARG_URL = "turnplate_url";
    private static final String ARG_TITLE = "turnplate_title";

    private OnFinishCallBack callBack;
    private WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TurnPlateH5Fragment newInstance(String url, String title, OnFinishCallBack callBack) {
        TurnPlateH5Fragment fragment = new TurnPlateH5Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        fragment.callBack = callBack;
        return fragment;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_turnplate_h5, container, false);
        Bundle args = getArguments();
        // Missing arguments or keys become "", and an empty URL leaves the web view blank rather
        // than loading anything.
        String url = args == null ? "" : args.getString(ARG_URL, "");
        String title = args == null ? "" : args.getString(ARG_TITLE, "");
        TextView titleText = (TextView) root.findViewById(R.id.turnplate_h5_title);
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.turnplate_h5_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onClose();
                }
            }
        });
        webView = (WebView) root.findViewById(R.id.turnplate_h5_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The page reaches the bridge as window.turnplate; onDestroyView removes it under the same
        // name.
        webView.addJavascriptInterface(new PageBridge(), "turnplate");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.removeJavascriptInterface("turnplate");
            webView.destroy();
            webView = null;
        }
        // Drops a finish the bridge posted but that has not run yet, so the room is not told after
        // the view is gone.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** What the page calls; it runs on the web view's thread, so the room is told on the main one. */
    final class PageBridge {
        @JavascriptInterface
        public void finish() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // isAdded covers the case where the fragment was removed between the page's
                    // call and this run.
                    if (callBack != null && isAdded()) {
                        callBack.onFinish();
                    }
                }
            });
        }
    }
}
