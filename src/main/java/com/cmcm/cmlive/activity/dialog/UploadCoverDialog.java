/*
 * Shows a centered dialog that invites the user to upload a live cover. It has a front panel
 * (uploadRoot) and a rule panel holding a web page (ruleLayout), and a Y-rotation of rootView with
 * alpha fades swaps them. setup must run before the first show, because onCreate reads liveMessage
 * to fill the texts, load the rule link and pick the type: type 1 adds a countdown and a close
 * button, type 2 a close icon. The confirm button starts the crop flow, and crop results come back
 * through the CropHandler methods, which decode the picture and hand it to UploadAvatarPresenter.
 * The presenter's onUpdateResult passes the new cover to clickListener and dismisses, and clicks
 * and outcomes are logged through UploadCoverReport.
 */
package com.cmcm.cmlive.activity.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.UploadCoverInLiveMsg;
import com.cmcm.cmlive.activity.UploadCoverLiveMessage;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.JsInterfaceBase;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.user.login.presenter.UploadAvatarPresenter;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.util.PermissionUtil;
import com.cmcm.util.YRotationAnimator;
import com.cmcm.view.RoundRectImageView;
import com.cmcm.view.RoundRectWebView;
import com.keniu.security.util.MemoryDialog;
import com.ralviria.recordlib.service.util.LogHelper;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CompressImageUtils;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the presenter's upload listener and as the crop handler, so one instance carries a
 * cover from picking to upload.
 */
public class UploadCoverDialog extends MemoryDialog implements UploadAvatarPresenter.OnUpdateAvatarListener, CropHandler {
    ProgressBar progressBar;
    String videoId;
    /**
     * Set from outside after create, and every use is null-checked, so the dialog runs without it;
     * the countdown ending sends onConfirmed(false) and the close button onConfirmed(true).
     */
    UploadCoverManager.onUploadCoverDialogClickListener clickListener;
    ImageView webBackButton;
    ConstraintLayout uploadRoot;
    TextView timeMinText;
    TextView timeSecText;
    RelativeLayout ruleLayout;
    private ConstraintLayout rootView;
    private TextView titleText;
    private RoundRectImageView coverImage;
    private TextView descText;
    private TextView ruleText;
    private Button confirmButton;
    private Activity activity;
    private Button closeButton;
    private ImageView closeIcon;
    private View countdownView;
    private View loadingLayout;
    private RoundRectWebView webView;
    /**
     * Null until setup; with null, onCreate leaves texts, rule page and the type-specific views as
     * the layout inflates them.
     */
    private UploadCoverLiveMessage liveMessage;
    /**
     * Shared with the crop code through c(); toEditImage fills it before each crop and a(Uri)
     * reads its l flag.
     */
    private CropParams cropParams;
    protected UploadAvatarPresenter avatarPresenter = null;
    /**
     * Passed unchanged to updateCover with each picked bitmap.
     */
    protected int sourceType = 1;
    /**
     * Copied from liveMessage in onCreate and sent as the page value in reports; stays 0 without a
     * message.
     */
    private int coverType = 0;
    /**
     * Non-null only while a type 1 countdown runs; stopCountdown clears it.
     */
    private MyCountDownTimer countDownTimer;
    /**
     * Both rotation animators are built on first use and then reused; dismiss cancels whichever
     * exist.
     */
    private YRotationAnimator ruleToCoverAnimator;
    private YRotationAnimator coverToRuleAnimator;

    private UploadCoverDialog(@NonNull Activity activity) {
        super(activity, R.style.christmasResultDialog);
        this.activity = activity;
    }

    public static UploadCoverDialog create(Activity activity) {
        UploadCoverDialog dialog = new UploadCoverDialog(activity);
        // Neither outside touches nor the back key close it; it goes only when dismiss is called.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // requestWindowFeature has to come before setContentView, which runs later in onCreate.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_cover);
        cropParams = new CropParams(ApplicationDelegate.getContext());
        // Reports back to this dialog through onUpdateResult.
        avatarPresenter = new UploadAvatarPresenter(activity, this);

        // Width and height start as WRAP_CONTENT; onWindowFocusChanged later pins the height.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setWindowAnimations(R.style.anchor_dialog_anim);
            window.setAttributes(wl);
        }

        confirmButton = (Button) findViewById(R.id.upload_confirm);
        coverImage = (RoundRectImageView) findViewById(R.id.upload_cover);
        descText = (TextView) findViewById(R.id.upload_desc);
        timeMinText = (TextView) findViewById(R.id.upload_time_min);
        timeSecText = (TextView) findViewById(R.id.upload_time_sec);
        ruleText = (TextView) findViewById(R.id.upload_rule);
        uploadRoot = (ConstraintLayout) findViewById(R.id.upload_root);
        titleText = (TextView) findViewById(R.id.upload_title);
        rootView = findViewById(R.id.root_view);
        closeButton = (Button) findViewById(R.id.upload_close);
        closeIcon = (ImageView) findViewById(R.id.close_dialog);
        countdownView = findViewById(R.id.upload_countdown);
        loadingLayout = findViewById(R.id.loading_layout);

        ruleLayout = (RelativeLayout) findViewById(R.id.upload_rule_layout);
        ruleLayout.setBackgroundResource(R.drawable.transparent_drawable);
        webView = (RoundRectWebView) findViewById(R.id.upload_web);
        progressBar = (ProgressBar) findViewById(R.id.upload_progress);
        webBackButton = (ImageView) findViewById(R.id.web_back);
        int radius = DimenUtils.dpToPx(10.0F);
        // Eight entries, each the 10dp radius in pixels, so every corner is rounded alike.
        webView.setRadiusArray(new float[]{(float) radius, (float) radius,(float) radius, (float) radius,(float) radius, (float) radius,(float) radius, (float) radius});
        // The JS bridge, named "android" for page script, is added only when an activity exists.
        if (activity != null) {
            JsInterfaceBase jsInterfaceBase = CalvaTraClient.getInstance().liveInterface.getJsInterface(activity, webView);
            webView.addJavascriptInterface(jsInterfaceBase, "android");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Loads the rule page while its panel is still hidden; showRule loads it again on each
        // open.
        if (liveMessage != null && !TextUtils.isEmpty(liveMessage.getRule_link())) {
            webView.loadUrl(liveMessage.getRule_link());
        }
        webBackButton.setOnClickListener(v -> onWebBackClick(v));

        if (liveMessage != null) {
            titleText.setText(liveMessage.getTitle());
            ruleText.setText(liveMessage.getRule_text());
            descText.setText(liveMessage.getContent());
            String cover = liveMessage.getImage();
            coverImage.displayImage(cover, R.drawable.defaultpic);
            coverType = liveMessage.getType();
            // Any other type leaves the close controls and countdown as the layout declares them.
            switch (liveMessage.getType()) {
                case 1:
                    closeButton.setVisibility(View.VISIBLE);
                    countdownView.setVisibility(View.VISIBLE);
                    closeIcon.setVisibility(View.GONE);
                    // The value is taken as seconds: 90 becomes a 90000 ms timer ticking every
                    // 1000 ms.
                    Long countdown = (long) liveMessage.getCountdown();
                    MyCountDownTimer.CountDownLitener o = new MyCountDownTimer.CountDownLitener() {
                        @Override
                        public final void onFinish() {
                            // Clears the timer first, so the finished timer loses its listener and
                            // the field is null before 00:00 shows and the listener hears false.
                            stopCountdown();
                            if (null != timeMinText && null != timeSecText) {
                                timeMinText.setText("00");
                                timeSecText.setText("00");
                            }
                            if (clickListener != null) {
                                clickListener.onConfirmed(false);
                            }
                        }

                        @Override
                        public final void onTick(long millisUntilFinished) {
                            if (null != timeMinText && null != timeSecText) {
                                String time = MyCountDownTimer.formatTime(millisUntilFinished);
                                // The formatted time is split on ':' and its first two parts fill
                                // the minute and second boxes.
                                String[] timeArr = time.split(":");
                                timeMinText.setText(timeArr[0]);
                                timeSecText.setText(timeArr[1]);
                            }
                        }
                    };
                    // Drops any earlier timer so two timers never write the boxes at once.
                    stopCountdown();
                    countDownTimer = new MyCountDownTimer((countdown * 1000), 1000);
                    countDownTimer.listener = o;
                    countDownTimer.start();
                    break;
                case 2:
                    closeButton.setVisibility(View.GONE);
                    countdownView.setVisibility(View.GONE);
                    closeIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }
        confirmButton.setOnClickListener(v -> {
            toEditImage(v);
        });
        ruleText.setOnClickListener(v -> {
            showRule(v);
        });

        closeButton.setOnClickListener(v -> {
            onCloseClick(v);
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs button 4 for the close icon; when UploadCoverManager showed the dialog,
                // dismissing it also releases the exclusive lock through its dismiss listener.
                UploadCoverReport.report(videoId, 2, 4, 0, 2);
                dismiss();
            }
        });
    }

    /**
     * Fills cropParams, builds the crop intent and starts it with storage permissions under
     * request code 127, the same code a(Intent) uses. A successful start returns early; a null
     * intent or an exception while starting falls through to CropHelper.b().
     */
    private void toEditImage(View view) {
        UploadCoverReport.report(videoId, 2, 2, 0, coverType);
        cropParams.b = CropHelper.a();
        cropParams.k = true;
        cropParams.l = CompressImageUtils.a();
        Intent cropIntent = CropHelper.a(cropParams);
        if (cropIntent != null) {
            try {
                PermissionUtil.startActivityForResultWithPermissions(activity, cropIntent, PermissionUtil.storagePermissions, 127);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.d("IMG_PICK", "UploadCoverDialog toEditImage e = " + e.toString());
            }
        }
        CropHelper.b();
    }

    /**
     * Flips to the rule panel. ruleLayout is hidden first, then the rotation runs on rootView, and
     * at its start ruleLayout fades out and back in over 250 ms each. The report (button 1) is
     * sent even when ruleLayout is null.
     */
    private void showRule(View v) {
        if (ruleLayout != null) {
            if (liveMessage != null && !TextUtils.isEmpty(liveMessage.getRule_link())) {
                webView.loadUrl(liveMessage.getRule_link());
            }
            ruleLayout.setVisibility(View.GONE);
            if (ruleToCoverAnimator == null) {
                ruleToCoverAnimator = new YRotationAnimator();
                ruleToCoverAnimator.setDuration(500L);
                ruleToCoverAnimator.setInterpolator(new LinearInterpolator());
                ruleToCoverAnimator.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationStart(Animation animation) {
                        ObjectAnimator visOut = ObjectAnimator.ofFloat(ruleLayout, View.ALPHA, 1f, 0f);
                        visOut.setDuration(250);
                        visOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float alpha = (float) animation.getAnimatedValue();
                                // Only the last frame of the 1-to-0 fade gives exactly 0, so the
                                // panels swap once, right before ruleLayout fades back in.
                                if (alpha == 0f) {
                                    if (null != uploadRoot && null != ruleLayout) {
                                        uploadRoot.setVisibility(View.GONE);
                                        ruleLayout.setVisibility(View.VISIBLE);
                                        webBackButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                        ObjectAnimator visIn = ObjectAnimator.ofFloat(ruleLayout, View.ALPHA, 0f, 1f);
                        visIn.setDuration(250);

                        AnimatorSet set = new AnimatorSet();
                        // The two 250 ms fades in sequence fill the 500 ms rotation.
                        set.playSequentially(visOut, visIn);
                        set.start();
                    }

                    @Override
                    public final void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            rootView.startAnimation(ruleToCoverAnimator);
        }
        UploadCoverReport.report(videoId, 2, 1, 0, coverType);
    }

    /**
     * Acts only when a listener is set: it passes true and logs button 3 with status 2, and the
     * dialog is not dismissed here.
     */
    private void onCloseClick(View view) {
        if (clickListener != null) {
            clickListener.onConfirmed(true);
            UploadCoverReport.report(videoId, 2, 3, 2, 1);
        }
    }

    /**
     * Must run before the first show, since onCreate reads these values; later calls change
     * reports and uploads but not the views already filled.
     */
    public final void setup(int sourceType, String videoId, UploadCoverLiveMessage liveMessage) {
        this.sourceType = sourceType;
        this.videoId = videoId;
        this.liveMessage = liveMessage;
    }

    @Override
    public final void onUpdateResult(int result, Object data) {
        if (result == 1 && data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                if (jsonObject2 != null) {
                    JSONObject jsonObject3 = jsonObject2.optJSONObject("user");
                    if (jsonObject3 != null) {
                        String newCoverUrl = jsonObject3.optString("cover");
                        if (clickListener != null) {
                            clickListener.onCoverChanged(newCoverUrl);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Goes through MainThreadHandler so the view changes and dismiss run on the main
            // thread whatever thread delivered the result.
            MainThreadHandler.post(new Runnable() {
                @Override
                public final void run() {
                    setLoadingVisible(false);
                    stopCountdown();
                    ToastUtils.showResource(activity, R.string.rating_feedback_success, 0);
                    UploadCoverReport.report(videoId, 3, 0, 1, coverType);
                    dismiss();
                }
            });

            // Also sends UploadCoverInLiveMsg for this videoId through HttpManager; its reply
            // reaches onMsgResult, which does nothing with it.
            UploadCoverInLiveMsg updateCoverMsg = new UploadCoverInLiveMsg((result1, data1) -> {
                onMsgResult(result1, data1);
            }, videoId);
            HttpManager.getInstance().send(updateCoverMsg);
        } else {
            // Any other result only hides the loading view and leaves the dialog open.
            MainThreadHandler.post(() -> setLoadingVisible(false));
        }
    }

    private static void onMsgResult(int result, Object data) {

    }

    @Override
    public final void onUpdateFinished() {

    }

    @Override
    public final void a(Uri uri) {
        // When cropParams.l is set this callback does nothing; b(Uri) uploads in every case.
        if (!cropParams.l) {
            setCoverFromUri(uri);
        }
    }

    @Override
    public final void b(Uri uri) {
        setCoverFromUri(uri);
    }

    /**
     * Shows the loading view, which onUpdateResult hides, then decodes the uri with the app
     * context and sends the bitmap with sourceType to the presenter.
     */
    private void setCoverFromUri(Uri uri) {
        setLoadingVisible(true);
        Bitmap bitmap = BitmapUtil.a(ApplicationDelegate.getContext(), uri);
        avatarPresenter.updateCover(bitmap, sourceType);
    }

    @Override
    public final void b() {
        ToastUtils.show(ApplicationDelegate.getContext(), "Crop canceled!", Toast.LENGTH_LONG);
    }

    @Override
    public final void a(String msg) {
        ToastUtils.show(ApplicationDelegate.getContext(), "Crop failed: " + msg, Toast.LENGTH_LONG);
    }

    @Override
    public final void a(Intent intent) {
        activity.startActivityForResult(intent, 127);
    }

    @Override
    public final CropParams c() {
        return cropParams;
    }

    private void setLoadingVisible(boolean b) {
        if (null != loadingLayout) {
            loadingLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clearing the listener before cancel keeps a late tick or finish from reaching the views;
     * once the field is null, further calls do nothing.
     */
    final void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.listener = null;
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopCountdown();
        if (ruleToCoverAnimator != null) {
            ruleToCoverAnimator.cancel();
        }
        if (coverToRuleAnimator != null) {
            coverToRuleAnimator.cancel();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (uploadRoot != null) {
                int dialogHeight = uploadRoot.getMeasuredHeight();
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams wl = window.getAttributes();
                    wl.gravity = Gravity.CENTER;
                    wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    wl.height = dialogHeight;
                    window.setWindowAnimations(R.style.anchor_dialog_anim);
                    window.setAttributes(wl);
                }
            }
        }
    }

    /**
     * Flips back to the front panel. At the start of the rotation, ruleLayout fades out over 250
     * ms; when that fade ends, uploadRoot is shown and ruleLayout hidden, and uploadRoot then
     * fades in over the next 250 ms.
     */
    private void onWebBackClick(View v) {
        if (coverToRuleAnimator == null) {
            coverToRuleAnimator = new YRotationAnimator();
            coverToRuleAnimator.setDuration(500L);
            coverToRuleAnimator.setInterpolator(new LinearInterpolator());
            coverToRuleAnimator.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                    ObjectAnimator visIn = ObjectAnimator.ofFloat(uploadRoot, View.ALPHA, 0f, 1f);
                    visIn.setDuration(250);
                    visIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                        }
                    });
                    ObjectAnimator visOut = ObjectAnimator.ofFloat(ruleLayout, View.ALPHA, 1f, 0f);
                    visOut.setDuration(250);
                    visOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (null != uploadRoot && null != ruleLayout) {
                                uploadRoot.setVisibility(View.VISIBLE);
                                ruleLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                    AnimatorSet set = new AnimatorSet();
                    set.playSequentially(visOut, visIn);
                    set.start();
                }

                @Override
                public final void onAnimationEnd(Animation animation) {

                }

                @Override
                public final void onAnimationRepeat(Animation animation) {

                }
            });
        }
        rootView.startAnimation(coverToRuleAnimator);
    }
}
