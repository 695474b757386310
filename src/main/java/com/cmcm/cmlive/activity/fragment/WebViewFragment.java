/*
 * Hosts a web page in a fragment with an optional title bar, close button and bottom button, all
 * configured from its arguments. newInstance stores the settings in both the fields and the
 * arguments Bundle. onViewCreated rereads the arguments and wires the title bar; then, only for a
 * non-empty URL, it builds the web view through initWebView, loads the page and adds a share child
 * fragment. Page scripts reach the fragment through a JS interface whose callbacks change the
 * title, open an anchor page or close the page. Every close path ends in closePage, which marks
 * the fragment finished and tells the optional event callback, and onDestroy tears down the web
 * view and the interface.
 */
package com.cmcm.cmlive.activity.fragment;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.webview.CMWebView;
import com.cm.common.webview.CMWebViewListener;
import com.cmcm.livesdk.JsInterfaceBase;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.notification.JSShareFragment;
import com.cmcm.user.fra.BaseFra;
import com.torrovex.money.util.Base64;
import com.torrovex.money.util.Base64DecoderException;

public class WebViewFragment extends BaseFra {

    private String logTag = "WebViewFragment";

    private View rootView = null;

    private String url;
    private boolean hideTitleBar = false;
    private String titleText = "";
    private FrameLayout webViewContainer;
    private TextView titleView;
    boolean loaded = false;
    private boolean hideCloseBar = false;
    private int bottomBtnType = 0;//0:不显示底部按钮，1：显示

    private JsInterfaceBase jsInterface;
    JSShareFragment shareFragment;
    private boolean finished;
    /**
     * True once closePage has run; nothing in this class resets it.
     */
    public final boolean isFinished() {
        return finished;
    }

    private View touchMask;

    /**
     * The callback is kept only in the field, not in the arguments, so a fragment the system
     * rebuilds from its arguments has no callback and closePage then only sets finished.
     */
    public static WebViewFragment newInstance(String url, boolean hideTitle, String titleText, boolean hideCloseBar,
            int bottomBtnType, WebViewFragmentEventCallback callback) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.url = url;
        fragment.hideTitleBar = hideTitle;
        fragment.titleText = titleText;
        fragment.hideCloseBar = hideCloseBar;
        fragment.bottomBtnType = 0;
        fragment.eventCallback = callback;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("hide_title_bar", hideTitle);
        args.putString("title_text", titleText);
        args.putBoolean("hide_close_bar", hideCloseBar);
        args.putInt("bottom_btn_type", 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated tree is cached, so a second onCreateView call returns the same root; the
        // container is not used as the parent here.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.act_activity, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Arguments override the fields set in newInstance; a missing title_text key yields null.
        Bundle bundle = getArguments();
        if (null != bundle) {
            url = bundle.getString("url");
            hideTitleBar = bundle.getBoolean("hide_title_bar", false);
            titleText = bundle.getString("title_text");
            hideCloseBar = bundle.getBoolean("hide_close_bar", false);
            bottomBtnType = bundle.getInt("bottom_btn_type", 0);
        }

        View titleBar = rootView.findViewById(R.id.title);
        titleView = (TextView) rootView.findViewById(R.id.title_text);
        if (hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleView.setText(titleText);
            rootView.findViewById(R.id.left_area).setOnClickListener(new BackClickListener(this));
            rootView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
            if (hideCloseBar) {
                rootView.findViewById(R.id.close_btn).setVisibility(View.GONE);
            }
        }

        // Without a URL the method stops before the web view, touch mask and share fragment exist,
        // so webView and jsInterface stay null and the later null checks in onResume and onDestroy
        // matter.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        webViewContainer = (FrameLayout) rootView.findViewById(R.id.webViewContainer);
        initWebView();

        touchMask = rootView.findViewById(R.id.touch_mask);
        // Only type 1 shows the bottom button; any other non-zero value leaves it as the layout
        // defines it.
        if (bottomBtnType != 0) {
            if (1 == bottomBtnType) {
                Button b = (Button) rootView.findViewById(R.id.bottomBtn);
                if (b != null) {
                    b.setVisibility(View.VISIBLE);
                    b.setOnClickListener(new BottomButtonListener(this));
                }
            }
        }

        webView.loadUrl(url);
        webView.setBackgroundColor(Color.parseColor("#FF46188D"));
        touchMask.setOnTouchListener(new TouchMaskListener(this));

        shareFragment = new JSShareFragment();
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // at the cost of the change being lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_share, shareFragment).commitAllowingStateLoss();
    }

    // Notified when the page is closed
    public WebViewFragmentEventCallback eventCallback = null;

    protected CMWebView webView;
    @Override
    public void onResume() {
        super.onResume();
        // Null when no URL was given, since initWebView never ran.
        if (null != jsInterface) {
            jsInterface.switchFontAndBack(null);
        }
    }

    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWebView() {
        webView = new CMWebView(getContext());
        ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        webViewContainer.addView(webView);
        webView.requestFocus();

        // The interface is bound to this activity and web view, and it is exposed to page scripts
        // under the name android at the end of this method.
        jsInterface = CalvaTraClient.getInstance().liveInterface.getJsInterface(getActivity(), webView);
        jsInterface.setOnJSCallBack(new JsInterfaceBase.OnJSCallBack() {
            @Override
            public void onTitleChanged(final String title) {
                if (!TextUtils.isEmpty(title)) {
                    // The title change is posted to the main thread so the TextView is updated
                    // there; the title arrives Base64-encoded and is decoded with the default
                    // charset, and a decode failure only logs and keeps the old title.
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String newTitle = new String(Base64.decode(title));
                                titleView.setText(newTitle);
                            } catch (Base64DecoderException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

            @Override
            public void onOpenShareMenu(String shareText) {

            }

            @Override
            public void onSendGifts(String cate, String item) {
            }

            @Override
            public void onOpenBoZhuPage(final String userId) {
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CalvaTraClient.getInstance().liveInterface.openAnchorPage(getActivity(),userId,null,0,true);
                    }
                });
            }

            @Override
            public void onClose() {
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        closePage();
                    }
                });
            }
        });
        webView.addJavascriptInterface(jsInterface, "android");
        // When the web view reports that it has finished, the page closes the same way as with the
        // close button.
        webView.setListener(new CMWebViewListener() {
            @Override
            public void onFinish() {
                closePage();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // The view is detached from its container before destroy. The callback is then cleared
            // so that the interface no longer refers to this fragment.
            webView.removeAllViews();
            ViewGroup parent = (ViewGroup)webView.getParent();
            parent.removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        if (null != jsInterface) {
            jsInterface.setOnJSCallBack(null);
            jsInterface = null;
        }
    }

    public final void closePage() {
        // Only marks the state and notifies; removing or hiding the fragment is left to whoever
        // owns the callback.
        finished = true;
        if (null != eventCallback) {
            eventCallback.onClose();
        }
    }

}
