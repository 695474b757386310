/*
 * Hosts a web page inside a dialog fragment and bridges the page's JavaScript calls to the app's
 * listener fields. Callers set the public mode flags, the title and the URL before showing it,
 * because onCreate picks the style from bottomMode and onCreateView builds the web view only when
 * a URL is present. onStart and onResume then size and place the window for the chosen mode.
 * Bridge callbacks either post UI work to the main thread or pass data straight to the gift,
 * daily-task, recharge, star and chat-room listeners. onDestroy tears down the web view and the
 * bridge, and resets most mode flags.
 */
package com.cmcm.notification;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.webview.CMWebViewListener;
import com.cmcm.GlobalEnv;
import com.cmcm.game.match.GameMatchReporter;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.IShareCallback;
import com.cmcm.livesdk.JsInterfaceBase;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.CalvaTraShareInfo;
import com.cmcm.livesdk.R;
import com.cmcm.view.RTLDialogFragment;
import com.cmcm.view.RoundRectWebView;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.gamecenter.GameCenterManager;
import com.torrovex.cmvideo.chat.gamecenter.LingXianH5GameHelper;
import com.torrovex.cmvideo.chat.gamecenter.bean.GameCenterInfo;
import com.torrovex.cmvideo.chat.leaderboard.StarH5CallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configured through its public fields rather than arguments. The chat-room callback passed to the
 * constructor receives the page-finish and font-switch data from the page.
 */
public class H5DialogFragment extends RTLDialogFragment {

    /**
     * Built once when the class loads, so it keeps the language in effect at that moment,
     * lowercased.
     */
    public static final String FAQ_URL = "http://www.videoapp.example/app/faq/?lang=" + GlobalEnv.getLanguage().toLowerCase();

    /**
     * Read only in onCreateView. When true, the whole title bar is hidden, but the title text is
     * still set.
     */
    public boolean hideTitle = true;

    public String title = "";

    /**
     * True while the share panel opened by the page is visible. A tap on the touch mask closes the
     * panel and clears this flag.
     */
    boolean shareShowing = false;

    /**
     * Created in onCreateView, and only when the URL is non-empty.
     */
    JSShareFragment shareFragment;

    /**
     * Read only in onCreateView, so it must be set before the view is built.
     */
    public boolean hideCloseButton = false;

    private ChatRoomCallBack chatRoomCallBack;

    // 0表示不显示，1表示显示反馈意见
    private int bottomButtonMode = 0;
    /**
     * Created by initWebView and set to null in onDestroy. Delayed and asynchronous code checks it
     * for null for that reason.
     */
    protected RoundRectWebView webView;
    private View closeButton;
    private TextView titleView;
    private View contentView;
    /**
     * Must be set before onCreateView runs. If it is empty, no web view, share panel or key
     * listener is created.
     */
    String url;
    private FrameLayout webViewContainer;
    private View touchMask;
    private JsInterfaceBase jsInterface;
    /**
     * In this mode, closing reports the game id, the page cannot open anchor pages, and onResume
     * keeps the full-screen size from onStart. It is reset in onDestroy.
     */
    public boolean gameMode = false;
    /**
     * Read in onCreate to pick the dialog style, so it has to be set before the fragment is
     * created. It is reset in onDestroy.
     */
    public boolean bottomMode = false;
    /**
     * Applied again after every page finishes loading, which makes both the content view and the
     * web view transparent.
     */
    public boolean transparentBackground = false;
    public StarH5CallBack starCallback;

    /**
     * In this mode, back and the close image ask the page to close through the helper before
     * dismissing. The dialog also cannot be cancelled by back or by an outside tap.
     */
    public boolean lingXianMode = false;
    public GameCenterInfo gameCenterInfo = null;
    public String gameParamId = null;
    public String gameParamKey = null;
    /**
     * Created in onCreate. Its pending messages are cleared in onDestroy.
     */
    private Handler handler;
    public H5ClickToOpenGift giftCallback;
    public H5DailyTaskCallback dayTaskCallback;
    public RechargeListener rechargeListener;

    /**
     * The callback may be null; both places that use it check for null first.
     */
    public H5DialogFragment(ChatRoomCallBack callback) {
        chatRoomCallBack = callback;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is fixed when the fragment is created, so changing bottomMode later does not
        // change the theme.
        if (bottomMode) {
            setStyle(STYLE_NO_TITLE, R.style.popularDialog);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.christmasRewardDialog);
        }
        handler = new Handler();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The dialog uses the theme set in onCreate by setStyle.
        return new MemoryDialog(getActivity(), getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.dialog_h5, container, false);
        View title = contentView.findViewById(R.id.title);
        titleView = contentView.findViewById(R.id.title_text);

        if (hideTitle) {
            title.setVisibility(View.GONE);
        }
        titleView.setText(this.title);
        // The left area starts hidden. If it becomes visible, tapping it hides the keyboard and
        // then navigates back or closes.
        contentView.findViewById(R.id.left_area).setVisibility(View.GONE);
        contentView.findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hiding the keyboard may fail if the dialog or window is gone. The failure is
                    // logged so the navigation below still runs.
                    InputMethodManager imm = (InputMethodManager) ApplicationDelegate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Navigation runs 200 ms later, and onDestroy may clear webView in between. The
                // callback therefore re-checks it and falls back to dismissing when there is no
                // history.
                MainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            dismissSafely();
                        }
                    }
                }, 200);

            }
        });

        closeButton = contentView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes first. In game mode the gameid query parameter from the URL is
                // reported, and any parse failure is swallowed so closing always completes.
                dismissSafely();
                if (gameMode) {
                    try {
                        Uri uri = Uri.parse(url);
                        String gameid = uri.getQueryParameter("gameid");
                        GameMatchReporter.report((byte) 0x08, 1, gameid);
                    } catch (Exception e) {

                    }
                }
            }
        });
        if (hideCloseButton) {
            closeButton.setVisibility(View.GONE);
        }

        // Everything tied to the page depends on a non-empty URL. Without one, the dialog shows
        // only its frame and title.
        if (!TextUtils.isEmpty(url)) {
            webViewContainer = contentView.findViewById(R.id.webViewContainer);
            // webViewContainer has to be found before this call, because initWebView adds the new
            // web view into it.
            initWebView();
            touchMask = contentView.findViewById(R.id.touch_mask);

            // Only mode 1 is handled: it reveals the bottom button, which opens the feedback list.
            // Other values leave the button hidden.
            if (bottomButtonMode != 0)
                switch (bottomButtonMode) {
                    case 1:
                        Button btn = (Button) contentView.findViewById(R.id.bottomBtn);
                        if (btn != null) {
                            btn.setVisibility(View.VISIBLE);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    ActivityActLocal.launch(getActivity(), "feedbacklist", getString(
                                            R.string.setting_feedback_title));
                                }
                            });
                        }
                        break;
                }
            webView.loadUrl(url);
            webView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            // The touch mask consumes a touch only while the share panel is open, closing the
            // panel. Otherwise it returns false so the touch reaches the page. shareFragment is
            // assigned just below, before any touch can arrive.
            touchMask.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (shareShowing) {
                        shareFragment.showShare(false);
                        shareShowing = false;
                        return true;
                    }
                    return false;
                }
            });

            shareFragment = new JSShareFragment();
            Bundle bundle = new Bundle();
            // Marks the share panel as opened from an H5 page.
            bundle.putInt(JSShareFragment.ARG_FROM, JSShareFragment.FROM_H5);
            shareFragment.setArguments(bundle);

            // commitAllowingStateLoss lets the panel attach even after state has been saved,
            // instead of throwing.
            getChildFragmentManager().beginTransaction().replace(R.id.layout_share, shareFragment).commitAllowingStateLoss();

            if (getDialog() != null) {
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the release of back is handled, and only while the web view is
                        // alive. Returning false lets the dialog handle back normally, which
                        // cancels it.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webView != null) {

                            if (lingXianMode) {
                                // The key is consumed at once. Dismissal happens only when the
                                // page answers through the helper's callback.
                                new LingXianH5GameHelper().callJavaScriptCloseH5Game(webView, new LingXianH5GameHelper.JsCallback() {
                                    @Override
                                    public void onCallback() {
                                        dismissSafely();
                                    }
                                });
                                return true;
                            }

                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                        }
                        return false;
                    }
                });
                // With cancellation disabled, back and outside taps cannot close the dialog. Only
                // the page or the close controls can.
                if (lingXianMode) {
                    getDialog().setCanceledOnTouchOutside(false);
                    getDialog().setCancelable(false);
                }
            }

        }
        return contentView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // There is no dialog when the fragment is not shown as one, and then there is no window to
        // adjust.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();

        // Both branches use a transparent background; only the gravity differs between bottom and
        // center.
        if (bottomMode) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        window.getDecorView().setPaddingRelative(0, 0, 0, 0);

        // The window is made full screen here. onResume runs after onStart and then overrides this
        // for bottom mode, lingXian mode and normal non-game mode.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The web view is detached from its parent and its history cleared before destroy,
            // then the field is nulled so the delayed callbacks skip it.
            webView.removeAllViews();
            ((ViewGroup) (webView.getParent())).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();

            webView = null;
        }
        if (jsInterface != null) {
            // Clearing the callback stops the bridge from calling back into this fragment.
            jsInterface.setOnJSCallBack(null);
            jsInterface = null;
        }
        // These flags are reset so a reused instance starts in the default layout. hideTitle,
        // hideCloseButton and url are kept.
        bottomMode = false;
        transparentBackground = false;
        gameMode = false;
        // Reports the close with action code 3, but only when game info exists. Without that info,
        // lingXianMode stays set.
        if (lingXianMode) {
            if (gameCenterInfo != null) {
                GameCenterManager.reportGameClick(3, gameCenterInfo.description, gameCenterInfo.gid, gameParamId, gameParamKey);
                lingXianMode = false;
                gameCenterInfo = null;
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds the web view in code, rounds its corners unless in bottom mode, and registers the
     * bridge and listeners. If the bridge is null, none of the page hooks are installed.
     */
    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWebView() {
        webView = new RoundRectWebView(getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webViewContainer.addView(webView);
        if (!bottomMode) {
            float r = DimenUtils.dpToPx(10);
            // All eight entries get the same 10 dp radius.
            webView.setRadiusArray(new float[] {
                    r, r, r, r, r, r, r, r });
        }
        webView.requestFocus();
        // The bridge comes from the client's live interface and is kept in the field so onResume
        // and onDestroy can reach it.
        JsInterfaceBase jsInterface = CalvaTraClient.getInstance().liveInterface.getJsInterface(getActivity(), webView);
        this.jsInterface = jsInterface;
        if (jsInterface != null) {

            // Callbacks that touch the UI or open screens are posted to the main thread, so they
            // work whatever thread the bridge calls from. The others hand data straight to their
            // listeners on the caller's thread.
            jsInterface.setOnJSCallBack(new JsInterfaceBase.OnJSCallBack() {
                @Override
                public void onClose() {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissSafely();
                        }
                    });
                }

                @Override
                public void onOpenShareMenu(final String url) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (CommonsSDK.isMatchProduct()) {
                                // Sharing through the client does nothing here; only the share info is parsed.
                                parseShareInfo(url);
                                CalvaTraClient.getInstance();
                                getActivity();
                                new IShareCallback() {
                                };
                            } else {
                                // The panel opens only when the share fragment accepts the JSON it
                                // was given.
                                if (shareFragment.loadShareInfo(url)) {
                                    shareFragment.showShare(true);
                                    shareShowing = true;
                                }
                            }
                        }
                    });

                }

                @Override
                public void onPageShow(String callback) {
                    if (rechargeListener != null) {
                        rechargeListener.onRecharge(callback);
                    }
                }

                @Override
                public void onSendGifts(final String gifts, final String call_back) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (giftCallback != null) {
                                giftCallback.onGiftClick(gifts, call_back);
                            }
                        }
                    });
                }

                @Override
                public void onTitleChanged(String title) {

                }

                @Override
                public void onOpenBoZhuPage(final String userInfo) {
                    // Empty user info is ignored. Game mode also never opens the anchor page.
                    if (TextUtils.isEmpty(userInfo)) {
                        return;
                    }
                    if (!gameMode) {
                        MainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CalvaTraClient.getInstance().liveInterface.openAnchorPage(
                                        getActivity(), userInfo, null, 0, true);
                            }
                        });
                    }
                }

                @Override
                public void onUpdateStar(String starId, String url) {
                    if (starCallback != null) {
                        starCallback.onUpdateStar(starId, url);
                    }
                }

                @Override
                public void onUserInfoRequest(String callback) {
                    if (dayTaskCallback != null) {
                        dayTaskCallback.handleDayTask(callback); // 每日任务
                    }
                }

                @Override
                public void onPageFinish(String data) {
                    if (chatRoomCallBack != null) {
                        chatRoomCallBack.onUserEvent(data);
                    }
                }

                @Override
                public void onFontSwitch(String data) {
                    if (chatRoomCallBack != null) {
                        chatRoomCallBack.onRoomEvent(data);
                    }
                }
            });
            // Registered under the name "android", so page scripts call it as window.android.
            webView.addJavascriptInterface(jsInterface, "android");

            webView.setListener(new CMWebViewListener() {
                @Override
                public void onCloseWindow() {
                    dismissSafely();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Checked after every page load. The null checks cover a page that finishes
                    // after onDestroy.
                    if (transparentBackground && contentView != null && webView != null) {
                        contentView.setBackgroundColor(Color.TRANSPARENT);
                        webView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });
        }
    }

    /**
     * Returns null for empty input or when any of url, content, image or callback is missing. For
     * example, {"url":"u","content":"c","image":"i","callback":"f"} gives url u, imageUrl i and
     * content c, with appType and activityType both set to 2.
     */
    static CalvaTraShareInfo parseShareInfo(final String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        CalvaTraShareInfo shareInfo = null;
        try {
            shareInfo = new CalvaTraShareInfo();
            JSONObject object = new JSONObject(json);
            String url = object.getString("url");
            String content = object.getString("content");
            String icon = object.getString("image");
            String callback = object.getString("callback");
            shareInfo.url = url;
            shareInfo.imageUrl = icon;
            shareInfo.content = content;
            shareInfo.appType = 2;
            shareInfo.activityType = 2;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return shareInfo;
    }

    /**
     * Only stores the URL. It must be called before the view is created for the page to load.
     */
    public final void setUrl(String url) {
        try {
            this.url = url;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The height is 440 dp in portrait and 240 dp in landscape. It applies only to bottom mode
        // and to the 288 dp wide normal dialog.
        int orientation = ApplicationDelegate.getContext().getResources().getConfiguration().orientation;
        int dialogHeight = DimenUtils.dpToPx(440);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogHeight = DimenUtils.dpToPx(240);
        }

        if (getDialog() != null) {
            if (bottomMode) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
            } else if (lingXianMode) {
                // LingXian mode stays full screen with a transparent background. The content is
                // centered with 23 dp side margins and 27 dp top and bottom margins.
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_background);
                if (contentView != null && contentView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                    params.gravity = Gravity.CENTER;
                    int margin = DimenUtils.dpToPx(23);
                    int verticalMargin = DimenUtils.dpToPx(27);
                    params.setMargins(margin, verticalMargin, margin, verticalMargin);

                    if (contentView.getParent() != null && contentView.getParent() instanceof FrameLayout) {
                        FrameLayout layout = (FrameLayout) contentView.getParent();
                        // Adds a 23 dp square close image at the top end of the content's parent.
                        // Its click goes through the page-close helper while lingXianMode is still
                        // set.
                        ImageView closeImg = new ImageView(getContext());
                        closeImg.setBackgroundResource(R.drawable.close_gray);
                        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(DimenUtils.dpToPx(23),
                                DimenUtils.dpToPx(23));
                        imgParams.gravity = Gravity.END | Gravity.TOP;
                        imgParams.setMargins(DimenUtils.dpToPx(2), DimenUtils.dpToPx(6), DimenUtils.dpToPx(2), 0);
                        layout.addView(closeImg, imgParams);
                        closeImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (lingXianMode) {
                                    new LingXianH5GameHelper().callJavaScriptCloseH5Game(
                                            webView, new LingXianH5GameHelper.JsCallback() {
                                                @Override
                                                public void onCallback() {
                                                    dismissSafely();
                                                }
                                            });
                                } else {
                                    dismissSafely();
                                }
                            }
                        });
                    }
                }
            } else if (!gameMode) {
                // Game mode falls through all branches, so it keeps the full-screen size set in
                // onStart.
                getDialog().getWindow().setLayout(DimenUtils.dpToPx(288), dialogHeight);
            }
        }
        if (jsInterface != null) {
            // Called on every resume with a null argument.
            jsInterface.switchFontAndBack(null);
        }
    }

    /**
     * onUserEvent receives the page-finish data and onRoomEvent the font-switch data from the
     * bridge.
     */
    public interface ChatRoomCallBack {
        void onRoomEvent(String data);

        void onUserEvent(String data);
    }

    /**
     * Called on the main thread with the gifts string first and the callback name second, as
     * passed by onSendGifts.
     */
    public interface H5ClickToOpenGift {
        void onGiftClick(String name, String gifts);
    }

    /**
     * Receives the callback string of the page's user-info request.
     */
    public interface H5DailyTaskCallback {
        void handleDayTask(String callback);
    }

    /**
     * Receives the callback string that the bridge passes to onPageShow.
     */
    public interface RechargeListener {
        void onRecharge(String callback);
    }

    /**
     * Shows the dialog only when it is not added, not visible, has a manager and no dialog already
     * showing. An IllegalStateException from show is logged instead of thrown.
     */
    public final void showSafely(FragmentManager fragmentManager, String tag) {
        new StringBuilder("show()....isAdded = ").append(isAdded());

        if (isAdded() || isVisible() || fragmentManager == null || (getDialog() != null && getDialog().isShowing())) {

        } else {
            try {
                super.show(fragmentManager, tag);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Dismisses only while the dialog is showing and logs any failure. Repeated calls from close,
     * back and the bridge therefore do nothing after the first.
     */
    public final void dismissSafely() {
        try {
            if (getDialog() != null && getDialog().isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False both before the dialog is created and after it has been dismissed.
     */
    public final boolean isDialogShowing() {
        return this.getDialog() != null && this.getDialog().isShowing();
    }

    /**
     * Only configures the dialog as a bottom sheet with no title or close button. Any showing
     * instance is dismissed first, and the caller must still call showSafely.
     */
    public final void showAsBottom(String url) {
        if (this.isAdded()) {
            this.dismissSafely();
        }
        this.bottomMode = true;
        this.setUrl(url);
        this.hideTitle = true;
        this.hideCloseButton = true;
    }

}
