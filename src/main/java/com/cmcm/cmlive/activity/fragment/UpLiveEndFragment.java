/*
 * Shows the broadcaster's end-of-live summary screen, choosing between an error layout and a full
 * results flow from the end code passed in through newInstance. The view tree is built once and
 * cached; onViewCreated then fills in the counts and a blurred background taken from the live
 * activity. In the results flow a background HandlerThread polls the end-of-live experience
 * request: it starts after one second and retries every two seconds until a usable answer arrives
 * or ten seconds have passed since the first request. The answer, or a fixed C-rating fallback
 * after the timeout, is applied in runnables posted to handler3. Those runnables animate the
 * score, rating and experience, unlock the share and more-data areas, and send the tracer reports.
 * Fields such as expInfo, ratingLetter and fansGained are shared by the UI code, the click
 * handlers and the reports.
 */
package com.cmcm.cmlive.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.CMHandlerThread;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.event.RatingMsgEvent;
import com.cmcm.live.utils.BitmapUtils;
import com.cmcm.live.utils.Blur;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.account.UserForbidBO;
import com.cmcm.user.account.social.presenter.UpTo9Event;
import com.cmcm.user.anchor.level.BroadcastRewardListAct;
import com.cmcm.user.login.view.ui.ForbidUserDialog;
import com.cmcm.user.personal.request.GetEndLiveExpMessage;
import com.cmcm.user.view.LevelView;
import com.cmcm.util.LanguageUtil;
import com.cmcm.util.LiveDataUtil;
import com.cmcm.util.UserUtils;
import com.cmcm.view.CountView;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ServerFrescoImage;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;

import de.greenrobot.event.EventBus;

public class UpLiveEndFragment extends ShareBaseFragment implements View.OnClickListener {
    private View rootView;
    UpLiveActivity liveActivity;
    private TextView errorDescView;
    /**
     * Defaults to 1 unless the arguments carry another value; a value of 4 makes the fan count
     * show without the leading plus sign.
     */
    private int videoType = 1;
    /**
     * Zero means a normal end and sets isNormalEnd; a few specific non-zero codes select the error
     * layout in onViewCreated, and every other code still goes through the results flow.
     */
    private int errorCode;
    private String errorMsg;
    private int serverCode;
    private int sdkType;
    private int liveTime;
    TextView watchNumView;
    TextView watchNumDesView;
    /**
     * Given a fixed value in onCreateView before the ShareMgr is built with it.
     */
    int shareFlags;
    private ImageView shareFirstView;
    private ImageView shareSecondView;
    private ImageView shareThirdView;
    /**
     * onClick does nothing while this is null, reportKcoin skips its report while it is null, and
     * share taps pass a VideoDataInfo built from it.
     */
    VideoDataInfo videoInfo;
    private View growthLayout;
    private View withdrawalView;
    /**
     * Share buttons are only made clickable again after the experience result when this is true,
     * so a non-zero code that still takes the results flow leaves the share area dimmed.
     */
    private boolean isNormalEnd = false;
    private View backgroundView;
    private View contentView;
    private View closeView;
    private ImageView bgImageView;
    /**
     * 生日主题
     */
    public boolean isBirthdayMode = false;

    private ServerFrescoImage birthdayBgImage;

    /**
     * Holds the blurred capture shown behind the page; onDestroy drops this reference after a
     * delay.
     */
    private Bitmap blurredBitmap;

    /**
     * Bound to the thread that constructs the fragment; only the delayed bitmap release in
     * onDestroy uses it.
     */
    private Handler mainHandler = new Handler();
    /**
     * 主播成长体系，结束页
     */
    CountView pointCountView;
    private LowMemImageView rateFirstImage;
    private LowMemImageView rateSecondImage;
    private TextView currentLevelView;
    private TextView nextLevelView;
    private TextView expProgressView;
    private ObjectAnimator pointAnimator;
    LevelView levelView;
    /**
     * Start of the ten-second polling window; retries call requestEndLiveExp directly and do not
     * move it.
     */
    long requestStartTime;
    private ValueAnimator expAnimator;
    private RelativeLayout ekProgressLayout;
    /**
     * Sum of earned and still-needed experience, used as the progress denominator; for example,
     * exp 300 and nextExp 200 give 500.
     */
    long totalExp;
    private long currentExp;
    /**
     * Progress fraction driven by expAnimator; with exp 300 of 500 it finishes at 0.6, and it is 0
     * when totalExp is 0.
     */
    float animProgress;

    private TextView shareNumView;
    private TextView fansNumView;
    private View fansLayout;
    private View moreDataLayout;
    private TextView liveDataView;

    private TextView academyView;
    private TextView recordTipView;
    private View recordCheckLayout;
    private ImageView recordCheckView;
    private TextView recordCheckTipView;
    private FrameLayout vipItemLayout;
    /**
     * Flipped by taps on recordCheckView and read by updateRecordCheckIcon; showErrorState forces
     * it back to false.
     */
    public boolean isRecordChecked = false;
    /** The host chose not to keep the replay; the live activity deletes it on destroy. */
    public boolean deleteReplay;
    /** Whether the ended live allowed calls (set by the live activity). */
    public boolean vcallEnabled;

    private int fansGained;
    /**
     * Stays "" until getRatingDrawable or the timeout fallback sets it, so reports sent before
     * that carry an empty rating.
     */
    private String ratingLetter = "";

    /**
     * Set once a usable response is accepted, and again when the timeout fallback runs.
     */
    boolean responseReceived = false;
    /**
     * Set only by the timeout path; any response arriving afterwards is ignored so that it cannot
     * overwrite the fallback screen.
     */
    boolean finalized = false;
    /**
     * An accepted response with upgrade == 1 whose level equals this value sets the level-nine
     * flags and posts UpTo9Event; the value depends on CommonConflict.isAlternateConfig.
     */
    public static int topLevelThreshold = CommonConflict.isAlternateConfig ? 2 : 9;
    private UserForbidBO forbidInfo;

    //引导升星动画
    View rateLayoutFirst;
    View rateLayoutSecond;
    View rateTipLayout;

    /**
     * The only message what-code handled by pollHandler; it starts a new polling window.
     */
    private static final int MSG_POLL_EXP = 1;

    /**
     * Last accepted experience response; it is non-null only after a response passes the checks in
     * requestEndLiveExp, and onDestroy reads its rate.
     */
    private GetEndLiveExpMessage.EndLiveExpInfo expInfo;
    /**
     * Runs on looperThread's Looper and exists only in the results flow, which is why the retry
     * path checks it for null.
     */
    Handler pollHandler;
    int pendingCount;

    private View shareAreaView;
    private TextView kcoinNumView;
    /**
     * Created and started only in the results flow; onDestroy quits it and clears the field.
     */
    private HandlerThread looperThread;
    /**
     * Three fixed slots matched by index to the share icons and share types from ShareMgr.
     */
    private ImageView[] shareViews = new ImageView[3];

    /**
     * @param vtype      视频来源类型
     * @param error      结束类型
     * @param sdkType    拉流类型
     * @param liveSecond 直播时长（单位：秒）
     */
    public static UpLiveEndFragment newInstance(int vtype, int error, int sdkType,
                                                int server_code, int liveSecond,
                                                String errorMsg, UserForbidBO errorDetailInfo) {
        // The Bundle keys written here must match the ones read in onCreate, because the fragment
        // reads its state back only from the arguments.
        UpLiveEndFragment f = new UpLiveEndFragment();
        Bundle b = new Bundle();
        b.putInt("args_vtype", vtype);
        b.putInt("args_error", error);
        b.putInt("args_sdk_type", sdkType);
        b.putInt("args_server_code", server_code);
        b.putInt("args_live_time", liveSecond);
        b.putString("args_error_msg", errorMsg);
        b.putParcelable("args_forbid_msg", errorDetailInfo);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with ClassCastException if the fragment is hosted by any activity other
        // than UpLiveActivity, and later code uses liveActivity without null checks.
        liveActivity = (UpLiveActivity) getActivity();
        Bundle b = getArguments();
        // Without arguments the fields keep their initial values: videoType 1, the codes and live
        // time 0, errorMsg and forbidInfo null.
        if (b != null) {
            this.videoType = b.getInt("args_vtype", 1);
            this.errorCode = b.getInt("args_error", 0);
            this.errorMsg = b.getString("args_error_msg", "");
            this.sdkType = b.getInt("args_sdk_type", 0);
            this.serverCode = b.getInt("args_server_code", 0);
            this.liveTime = b.getInt("args_live_time", 0);
            this.forbidInfo = b.getParcelable("args_forbid_msg");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated tree is cached, so a second onCreateView returns the same views without
        // inflating again or binding the listeners a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_up_live_end_record, container, false);

            shareFlags = 512;
            // shareMgr comes from the base class and is only created here when the base has not
            // already set it.
            if (shareMgr == null) {
                shareMgr = new ShareMgr(this, shareFlags);
            }
            int[] shareIcons = shareMgr.getShareIcons();
            final int[] shareTypes = shareMgr.getShareTypes();
            shareFirstView = (ImageView) findViewInRoot(R.id.img_share_first);
            shareSecondView = (ImageView) findViewInRoot(R.id.img_share_second);
            shareThirdView = (ImageView) findViewInRoot(R.id.img_share_third);
            shareViews[0] = shareFirstView;
            shareViews[1] = shareSecondView;
            shareViews[2] = shareThirdView;
            // Each slot that has a matching icon gets that icon and a click that shares with the
            // type at the same index; a slot without one is hidden. For example, two icons leave
            // the third slot gone.
            for (int i = 0; i < shareViews.length; i++) {
                ImageView v = shareViews[i];
                if (v != null) {
                    if (shareIcons != null && i < shareIcons.length) {
                        v.setImageResource(shareIcons[i]);
                        // A final copy of the loop index is needed for the anonymous listener to
                        // capture it.
                        final int finalI = i;
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareMgr.shareVideo(v, new VideoDataInfo(videoInfo), shareTypes[finalI]);
                            }
                        });
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
            }

            watchNumView = (TextView) findViewInRoot(R.id.txt_live_end_watch_num);
            watchNumDesView = (TextView) findViewInRoot(R.id.txt_live_end_watch_num_des);
            errorDescView = (TextView) findViewInRoot(R.id.txt_error_desc);
            academyView = (TextView) findViewInRoot(R.id.broadcaster_academy);
            shareAreaView = findViewInRoot(R.id.share_area);
            kcoinNumView = (TextView) findViewInRoot(R.id.txt_live_end_kcoin_num);
            withdrawalView = findViewInRoot(R.id.uplive_end_to_withdrawal);
            closeView = findViewInRoot(R.id.img_close);
            bgImageView = (ImageView) findViewInRoot(R.id.video_end_bg);
            withdrawalView.setOnClickListener(this);
            // Finishes the host activity only while the fragment is active and the activity is not
            // already finishing.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFragmentActive()) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
            });

            academyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo();
                    // Maps the account's sex string to a number: "1" gives 1, "0" gives 0, and
                    // "-1" or any other value keeps -1.
                    int sexValue = -1;
                    if (TextUtils.equals(accountInfo.sex, "1")) {
                        sexValue = 1;
                    } else if (TextUtils.equals(accountInfo.sex, "0")) {
                        sexValue = 0;
                    } else if (TextUtils.equals(accountInfo.sex, "-1")) {
                        sexValue = -1;
                    }
                    BaseTracer tracer = new BaseTracerImpl("kewl_zbxy_client_click")
                            .putString("userid2", accountInfo.uid)
                            .putString("level", String.valueOf(accountInfo.level))
                            .putString("fraction", ratingLetter)
                            .putShort("sex", (short) sexValue);
                    tracer.putInt("source", 2);
                    tracer.report();
                }
            });
            // The academy entry is removed outside the main app; the experience result also checks
            // isMainApp before it shows the entry.
            if (!CommonsSDK.isMainApp()) {
                if (academyView != null) {
                    academyView.setVisibility(View.GONE);
                }
            }

            rootView.setOnClickListener(this);

            contentView = findViewInRoot(R.id.content_layout);
            backgroundView = findViewInRoot(R.id.view_background);
            birthdayBgImage = (ServerFrescoImage) findViewInRoot(R.id.view_birthday_background);

            //结束页成长体系
            growthLayout = findViewInRoot(R.id.layout_growth);
            rateFirstImage = (LowMemImageView) findViewInRoot(R.id.iv_rate_first);
            rateSecondImage = (LowMemImageView) findViewInRoot(R.id.iv_rate_second);
            pointCountView = (CountView) findViewInRoot(R.id.tv_point);
            levelView = (LevelView) findViewInRoot(R.id.level_view);
            ekProgressLayout = (RelativeLayout) findViewInRoot(R.id.layout_ek_progress);

            shareNumView = (TextView) findViewInRoot(R.id.tv_share_num);
            fansNumView = (TextView) findViewInRoot(R.id.tv_fans_num);
            fansLayout = findViewInRoot(R.id.ll_fans);
            fansLayout.setOnClickListener(this);
            moreDataLayout = findViewInRoot(R.id.ll_more_data);
            liveDataView = (TextView) findViewInRoot(R.id.tv_live_data);
            liveDataView.setOnClickListener(this);
            currentLevelView = (TextView) findViewInRoot(R.id.tv_current_level);
            nextLevelView = (TextView) findViewInRoot(R.id.tv_next_level);
            expProgressView = (TextView) findViewInRoot(R.id.tv_exp_progress);
            // The more-data area starts half transparent and not clickable even when enabled; the
            // experience result or the timeout fallback makes it fully visible and clickable.
            if (LiveDataUtil.isLiveDataEnabled()) {
                moreDataLayout.setVisibility(View.VISIBLE);
            } else {
                moreDataLayout.setVisibility(View.GONE);
            }
            moreDataLayout.setOnClickListener(this);
            moreDataLayout.setAlpha(0.5f);
            moreDataLayout.setClickable(false);
            recordTipView = (TextView) findViewInRoot(R.id.record_tip);
            recordCheckLayout = findViewInRoot(R.id.record_check_layout);
            recordCheckView = (ImageView) findViewInRoot(R.id.record_check);
            recordCheckTipView = (TextView) findViewInRoot(R.id.record_check_tip);
            vipItemLayout = (FrameLayout) findViewInRoot(R.id.vip_item);
            // The record tip, the keep-replay checkbox and the VIP item start hidden, and the
            // experience result decides which of them to show.
            recordTipView.setVisibility(View.GONE);
            recordCheckLayout.setVisibility(View.GONE);
            vipItemLayout.setVisibility(View.GONE);

            recordCheckView.setOnClickListener(this);
            vipItemLayout.findViewById(R.id.record_vip_buy).setOnClickListener(this);
            rateLayoutFirst = findViewInRoot(R.id.rate_layout_first);
            rateLayoutSecond = findViewInRoot(R.id.rate_layout_second);
            rateTipLayout = findViewInRoot(R.id.rate_c_tip_layout);
            // Right-to-left locales get a right-to-left progress row and a level view rotated by
            // the locale flip value from resources.
            if (LanguageUtil.isRtlLanguage()) {
                ekProgressLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                levelView.setRotationY(getResources().getInteger(R.integer.locale_mirror_flip));
            }
            // isBirthdayMode is read only while the view is first built, so it must be set before
            // onCreateView to take effect.
            if (isBirthdayMode) {
                backgroundView.setBackgroundResource(R.drawable.bg_uplive_end_brithday);

                birthdayBgImage.setVisibility(View.VISIBLE);
                birthdayBgImage.displayImageByTag("bg_uplive_end_birthday.png");
                // Forces the birthday image into a square as wide as the screen, creating layout
                // params if the view has none.
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) birthdayBgImage.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(DimenUtils.getScreenWidth(),
                            DimenUtils.getScreenWidth());
                } else {
                    layoutParams.width = DimenUtils.getScreenWidth();
                    layoutParams.height = DimenUtils.getScreenWidth();
                }
                birthdayBgImage.setLayoutParams(layoutParams);

            } else {
                backgroundView.setBackgroundResource(R.drawable.color_uplive_end_back);
                birthdayBgImage.setVisibility(View.GONE);
            }
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This local copy of the end code is used for the rest of the method.
        int errorCode = this.errorCode;
        final IMStateMachine stateMachine = liveActivity.imStateMachine;

        // Without an IM state machine the watch and share counts keep whatever text the layout
        // gives them.
        if (stateMachine != null) {
            // 获取观看人数从UpLiveActivity中
            watchNumView.setText("" + stateMachine.guestCount);
            shareNumView.setText("" + stateMachine.shareCount);
        }
        this.isNormalEnd = errorCode == 0;
        updateShareVisibility();
        // The share area is dimmed and its three buttons disabled until the experience result or
        // the timeout re-enables them on a normal end.
        shareAreaView.setAlpha(0.5f);
        shareFirstView.setClickable(false);
        shareSecondView.setClickable(false);
        shareThirdView.setClickable(false);

        // The captured frame is shrunk so that it fits a 50 by 50 box before blurring. For
        // example, 720x1280 gives the ratios 50/720 ≈ 0.069 and 50/1280 ≈ 0.039; the smaller one
        // is applied to both axes and yields about 28x50.
        Bitmap srcBitmap = liveActivity.captureBitmap();
        if (srcBitmap != null) {
            Bitmap scaledBitmap;

            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();

            // A zero-sized capture leaves scaledBitmap null, and that null is what reaches
            // Blur.blur.
            if (width == 0 || height == 0) {
                scaledBitmap = null;
            } else {

                float maxW = 50;
                float maxH = 50;
                float baseRatio = 1;
                if (width > maxW) {
                    baseRatio = maxW / width;
                }
                if (height > maxH) {
                    baseRatio = Math.min(baseRatio, maxH / height);
                }
                scaledBitmap = BitmapUtils.scaleBitmap(srcBitmap, baseRatio, baseRatio);
            }
            blurredBitmap = Blur.blur(scaledBitmap, 3);

            bgImageView.setVisibility(View.VISIBLE);
            bgImageView.setImageBitmap(blurredBitmap);
            bgImageView.setAlpha(0F);
            bgImageView.animate().alpha(1f).setDuration(200).start();
        } else {
            bgImageView.setVisibility(View.VISIBLE);
            bgImageView.setBackgroundColor(Color.BLACK);
            bgImageView.setAlpha(0F);
            bgImageView.animate().alpha(1f).setDuration(200).start();
        }
        if (srcBitmap != null) {
            srcBitmap.isRecycled();
        }

        // Both result reports go out before the error branch is chosen, so every end code is
        // reported.
        LiveResultStat.reportSourceCode(errorCode, liveActivity.getLiveId());
        LiveResultStat.reportByType(liveActivity.getLiveId(), liveTime, videoType, sdkType, errorCode, serverCode, errorMsg);
        // Codes 6, 2 and 15 share the network-error text; the following branches map 7, 13 and 8
        // to their own texts, each in an 18dp font.
        if (errorCode == 6 || errorCode == 2 || errorCode == 15) {
            errorDescView.setText(R.string.live_end_desc_error_net_error);
            errorDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            showErrorState(false);
        } else if (errorCode == 7) {
            errorDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            errorDescView.setText(R.string.live_end_desc_error_camera_error);
            showErrorState(false);
        } else if (errorCode == 13) {
            errorDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            errorDescView.setText(R.string.live_end_desc_error_device_low);
            showErrorState(false);
        } else if (errorCode == 3) {

            // Code 3 gets no description text; it only opens the forbid dialog, and only when
            // forbid details were passed in.
            showErrorState(false);

            if (isFragmentActive() && forbidInfo != null) {
                // The server message replaces the dialog text, or the default deleted-live string
                // does when the message is empty.
                String errmsg = TextUtils.isEmpty(errorMsg) ? ApplicationDelegate.getContext().getString(R.string.uplive_end_desc_error_deleted) : errorMsg;
                forbidInfo.text = errmsg;

                // The dialog type is 3 unless the forbid info carries a positive type.
                int dialogType = 3;
                if (forbidInfo.type > 0) {
                    dialogType = forbidInfo.type;
                }
                new ForbidUserDialog(activity, forbidInfo, dialogType).show();
            }
        } else if (errorCode == 8) {
            errorDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            errorDescView.setText(R.string.live_end_desc_error_audio_error);
            showErrorState(false);
        } else {
            // Every code not handled above, including 0, takes the results flow.
            showErrorState(true);

            looperThread = new CMHandlerThread("UpLiveEndFragment.Thread");
            looperThread.start();
            pollHandler = new Handler(looperThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_POLL_EXP:
                            startEndLiveExpRequest();
                            break;
                    }
                }
            };
            // The first experience request is sent one second later on the background thread;
            // startEndLiveExpRequest records that moment as the start of the timeout window.
            pollHandler.sendEmptyMessageDelayed(MSG_POLL_EXP, 1000);
            // On a non-null answer while the fragment is still active, the fan count and the coin
            // total are refreshed; failures are ignored.
            NetVideoStatUtils.queryLiveInfo(liveActivity.getLiveId(), 0, new NetVideoStatUtils.IQueryVideoCallback2() {

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess(NetVideoStatUtils.WatchLiveInfo liveInfo) {
                    if (liveInfo == null) {
                        return;
                    }
                    if (!isFragmentActive()) {
                        return;
                    }
                    updateFansCount();
                    if (kcoinNumView != null) {
                        setKcoinNum(liveActivity.getViewerTotal());
                    }
                }
            }, null);

            // Sets the coin count again once the account query finishes, whatever its result; each
            // setKcoinNum call also sends a coin report.
            AccountActionUtil.queryAccountInfo(new AsyncActionCallback() {
                @Override
                public void onResult(int result, Object o) {
                    //设置金币数量
                    setKcoinNum(liveActivity.getViewerTotal());
                }
            });
            setKcoinNum(liveActivity.getViewerTotal());

            //添加分数增长动画
            pointAnimator = ObjectAnimator.ofInt(pointCountView, "number", 0, 99);
            pointAnimator.setDuration(2000);
            pointAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            pointAnimator.setRepeatCount(10);
            pointAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pointAnimator.start();
        }

        // Runs for every end code, error branches included.
        updateFansCount();
    }

    /** Still on screen: attached, and its live activity neither finishing nor destroyed. */
    final boolean isFragmentActive() {
        return isAdded() && isActive();
    }

    final void updateFansCount() {
        // Gained fans are the account's current follower count minus liveActivity.liveType,
        // clamped at 0. For example, 120 − 100 gives "+ 20", while 90 − 100 shows "+ 0".
        fansGained = AccountManager.getInstance().getCurrentInfo().followerCount
                - liveActivity.liveType;
        fansGained = fansGained < 0 ? 0 : fansGained;
        if (videoType == 4) {
            fansNumView.setText("" + fansGained);
        } else {
            fansNumView.setText("+ " + fansGained);
        }
    }

    final void cancelPointAnimator() {
        if (pointAnimator != null) {
            pointAnimator.cancel();
        }
    }

    /**
     * Maps expInfo.rate to a drawable and also sets ratingLetter, so it must run before anything
     * reports the rating. With no expInfo it returns the C drawable and leaves ratingLetter as it
     * was.
     */
    final int getRatingDrawable() {
        if (expInfo == null) return R.drawable.rating_c;
        int resid;
        switch (expInfo.rate) {
            case 1:
                resid = R.drawable.rating_s;
                ratingLetter = "S";
                break;
            case 2:
                resid = R.drawable.rating_aplus;
                ratingLetter = "A+";
                break;
            case 3:
                resid = R.drawable.rating_a;
                ratingLetter = "A";
                break;
            case 4:
                resid = R.drawable.rating_bplus;
                ratingLetter = "B+";
                break;
            case 5:
                resid = R.drawable.rating_b;
                ratingLetter = "B";
                break;
            case 6:
                // Rate 6 counts as B only when more than 4 experience was added; otherwise it
                // falls through to C. For example, rate 6 with addExp 3 gives C.
                if (expInfo.addExp > 4) {
                    resid = R.drawable.rating_b;
                    ratingLetter = "B";
                    break;
                }
            default:
                resid = R.drawable.rating_c;
                ratingLetter = "C";
                break;
        }
        return resid;
    }

    private View findViewInRoot(int resId) {
        return rootView.findViewById(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After 200 ms the field's reference to the blurred bitmap is dropped if the bitmap is
        // still unrecycled.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                    blurredBitmap = null;
                }
            }
        }, 200);

        // quitSafely lets messages that are already due run but drops delayed ones, which stops
        // any pending poll or retry on that thread.
        if (looperThread != null) {
            pollHandler.removeCallbacks(null);
            looperThread.quitSafely();
        }
        looperThread = null;
        if (pointAnimator != null && pointAnimator.isRunning()) {
            cancelPointAnimator();
        }

        // Passes the final rate to EventBus subscribers when a real response was accepted; the
        // fallback path posts its own event instead.
        if (expInfo != null) {
            EventBus.getDefault().post(new RatingMsgEvent(expInfo.rate));
        }

    }

    /**
     * Only the error form sends the end-of-broadcast report, type 2 with the viewer total, and
     * clears both replay flags; it uses INVISIBLE so the hidden areas keep their space.
     */
    private void showErrorState(boolean isNormal) {
        if (isNormal) {
            withdrawalView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else if (!isNormal) {
            reportEndStat((short) 2, liveActivity.getViewerTotal());
            errorDescView.setVisibility(View.VISIBLE);
            withdrawalView.setVisibility(View.GONE);
            shareAreaView.setVisibility(View.INVISIBLE);
            growthLayout.setVisibility(View.INVISIBLE);
            moreDataLayout.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.INVISIBLE);
            isRecordChecked = false;
            deleteReplay = false;
        }
    }

    private void updateShareVisibility() {
        if (shareAreaView != null) {
            // Visibility comes only from the SDK's share-hidden setting; the transparency and
            // clickability are set by the callers.
            boolean hideShare = (CommonsSDK.isShareHidden());
            shareAreaView.setVisibility(hideShare ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch, the withdrawal page included, is skipped while videoInfo is null or the
        // fragment is inactive.
        if (!isFragmentActive() || videoInfo == null) {
            return;
        }
        boolean hideBackView = false;
        if (v == withdrawalView) {
            // The web page opens with its back control hidden when withdrawal-back is disabled.
            if (!UserUtils.isWithdrawalBackEnabled()) {
                hideBackView = true;
            }
            String url = UserUtils.getWithdrawalUrl();
            ActivityAct.startWebPage(liveActivity, url, hideBackView);
        } else if (v == moreDataLayout) {
            String url = UserUtils.getLiveDataUrl();
            ActivityAct.startWebPageWithTitle(liveActivity, url, "");
        } else if (v.getId() == R.id.tv_live_data) {
            BroadcastRewardListAct.start(liveActivity, liveActivity.getLiveId());
            // The live-data and fans taps send the same event with action "2" and differ only in
            // button, "1" here and "2" for fans; the rating is whatever ratingLetter holds at tap
            // time.
            BaseTracer tracer = new DualTracerImpl("kewl_80001").setReportFirst(true).setReportSecond(true);
            tracer.putInt("kid", 1);
            tracer = tracer.putString("liveid2", videoInfo.liveId)
                    .putString("action", "2")
                    .putString("button", "1")
                    .putString("userid2", AccountManager.getInstance().getAccountId());
            tracer.putInt("reason", 0);
            tracer = tracer.putNumber("level", videoInfo.level)
                    .putString("ratinglevel", ratingLetter);
            tracer.putInt("in_type", 0);
            tracer.putInt("is_finished", 0);
            tracer.report();
        } else if (v == recordCheckView) {
            // Each tap flips the flag and redraws the icon; deleteReplay follows the new value.
            this.isRecordChecked = !isRecordChecked;
            // the box shown unticked: the replay is not kept, the activity deletes it when it goes
            deleteReplay = isRecordChecked;
            updateRecordCheckIcon();
        } else if (v.getId() == R.id.record_vip_buy) {
            // Opening the VIP page also finishes the live activity, which ends this screen.
            CalvaTraClient.getInstance().liveInterface.openVip(getContext());
            liveActivity.finish();
        } else if (v == fansLayout) {
            CalvaTraClient.getInstance().liveInterface.openFollowers(liveActivity);
            //跳转到粉丝榜时上报
            BaseTracer tracer = new DualTracerImpl("kewl_80001").setReportFirst(true).setReportSecond(true);
            tracer.putInt("kid", 1);
            tracer = tracer.putString("liveid2", videoInfo.liveId)
                    .putString("action", "2")
                    .putString("button", "2")
                    .putString("userid2", AccountManager.getInstance().getAccountId());
            tracer.putInt("reason", 0);
            tracer = tracer.putNumber("level", videoInfo.level)
                    .putString("ratinglevel", ratingLetter);
            tracer.putInt("in_type", 0);
            tracer.putInt("is_finished", 0);
            tracer.report();
        }
    }

    // 记录开始拉取的时间，用于超时判断
    private void startEndLiveExpRequest() {
        // Only the first request of a window sets this; the retries scheduled below call
        // requestEndLiveExp directly and keep the original start.
        requestStartTime = System.currentTimeMillis();
        requestEndLiveExp();
    }

    /**
     * 主动拉经验数据接口
     */
    final void requestEndLiveExp() {
        // Sends one request; its callback either applies an accepted response, schedules a retry,
        // or after the timeout applies the fixed fallback.
        String accountId = AccountManager.getInstance().getAccountId();
        GetEndLiveExpMessage message = new GetEndLiveExpMessage(accountId, liveActivity.getLiveId(), new AsyncActionCallback() {
            @Override
            public void onResult(int result, final Object args) {
                if (!isFragmentActive()) {
                    return;
                }

                // Once the timeout fallback has run, any late answer is dropped.
                if (finalized) return;
                // A response is accepted only with result 1, a Result object, non-null info and a
                // non-empty next level name; anything else goes to the retry or timeout logic
                // below.
                if (result == 1 && args != null && args instanceof GetEndLiveExpMessage.Result) {
                    GetEndLiveExpMessage.Result resp = (GetEndLiveExpMessage.Result) args;
                    if (resp.info != null && !TextUtils.isEmpty(resp.info.nextLevelName)) {
                        responseReceived = true;
                        expInfo = resp.info;
                        new StringBuilder("newLevel = ").append(expInfo.level);
                        // Reaching topLevelThreshold through an upgrade sets the static level-nine
                        // flag, stores two red-dot preferences and posts UpTo9Event, all before
                        // the UI runnable runs.
                        if (expInfo.upgrade == 1
                                && expInfo.level == topLevelThreshold) {
                            UserUtils.upToLevelNine = true;
                            // P9升级了，发红点通知
                            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("up_to_level_nine_redpoint", true);
                            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("myatrri_up_to_level_nine", true);
                            EventBus.getDefault().post(new UpTo9Event());
                        }
                        // All view work for an accepted response runs in one runnable posted to
                        // handler3, which checks again that the fragment is still active.
                        handler3.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFragmentActive()) {
                                    return;
                                }

                                //取消分数增长动画
                                cancelPointAnimator();

                                //设置分数
                                {
                                    pointCountView.setText("" + expInfo.addExp);
                                }
                                //设置经验进度
                                {
                                    // For example, exp 300 and nextExp 200 give "300/500 EX" with
                                    // "300" coloured. Right-to-left builds "XE 500\300" and
                                    // colours the text after the backslash.
                                    totalExp = expInfo.exp + expInfo.nextExp;
                                    currentExp = expInfo.exp;
                                    currentLevelView.setText("BLv." + expInfo.level);
                                    nextLevelView.setText("BLv." + expInfo.nextLevel);
                                    SpannableStringBuilder builder;
                                    if (LanguageUtil.isRtlLanguage()) {
                                        final String text = "XE " + totalExp + "\\" + expInfo.exp;
                                        builder = new SpannableStringBuilder(text);
                                        final String str = "XE " + totalExp + "\\";
                                        builder.setSpan(new ForegroundColorSpan(0xffffca09)
                                                , str.length(), text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    } else {
                                        final String text = expInfo.exp + "/" + totalExp + " EX";
                                        builder = new SpannableStringBuilder(text);
                                        final String str = expInfo.exp + "";
                                        builder.setSpan(new ForegroundColorSpan(0xffffca09)
                                                , 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                    expProgressView.setText(builder);

                                    liveDataView.setVisibility(View.VISIBLE);
                                }
                                //设置评级
                                {
                                    // Calling this here sets ratingLetter before the academy and
                                    // rating reports below read it.
                                    int rateResId = getRatingDrawable();
                                    rateFirstImage.setImageResource(rateResId);
                                    rateSecondImage.setImageResource(rateResId);
                                }
                                // 评级升星动画
                                if (isFragmentActive() && isVisible()) {
                                    PropertyValuesHolder alpha2 = PropertyValuesHolder
                                            .ofFloat("alpha", 0f, 1f);
                                    ObjectAnimator aRate2 = ObjectAnimator
                                            .ofPropertyValuesHolder(rateFirstImage, alpha2);
                                    aRate2.setInterpolator(new DecelerateInterpolator());
                                    aRate2.setDuration(500);
                                    aRate2.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            fadeOutFirstRate();
                                        }
                                    });
                                    aRate2.start();
                                }
                                //设置等级属性动画
                                {
                                    UpLiveActivity liveActivity = UpLiveEndFragment.this.liveActivity;
                                    if (liveActivity != null && !liveActivity.isFinishing()
                                            && isVisible()) {
                                        // The bar value runs from 0 to currentExp over 500 ms
                                        // after a 200 ms delay; on end the progress is set to
                                        // exactly currentExp / totalExp, or 0 when totalExp is 0.
                                        expAnimator = ValueAnimator.ofFloat(0, currentExp);
                                        expAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                float animateValue = (float) animation.getAnimatedValue();
                                                animProgress = (animateValue / totalExp);
                                            }
                                        });
                                        expAnimator.setInterpolator(new LinearInterpolator());
                                        expAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                animProgress = totalExp > 0 ? (float) currentExp / totalExp : 0f;
                                            }
                                        });
                                        expAnimator.setDuration(500);
                                        expAnimator.setStartDelay(200);
                                        expAnimator.start();
                                        //分享区域与更多数据动画
                                        if (isNormalEnd) {
                                            updateShareVisibility();
                                            shareAreaView.setAlpha(0.5f);
                                            shareAreaView.animate().alpha(1).start();
                                            shareFirstView.setClickable(true);
                                            shareSecondView.setClickable(true);
                                            shareThirdView.setClickable(true);
                                        }

                                        if (LiveDataUtil.isLiveDataEnabled()) {
                                            moreDataLayout.setVisibility(View.VISIBLE);
                                            moreDataLayout.setAlpha(0.5f);
                                            moreDataLayout.animate().alpha(1).start();
                                            moreDataLayout.setClickable(true);
                                        }
                                    }
                                }

                                // 主播学院
                                {
                                    if (expInfo != null) {
                                        // The academy entry appears only when the response allows
                                        // it and this is the main app, and each time it appears a
                                        // view event is reported.
                                        if (expInfo.isShow == 1
                                                && CommonsSDK.isMainApp()) {
                                            academyView.setVisibility(View.VISIBLE);
                                            AccountInfo accountInfo = AccountManager.
                                                    getInstance().getCurrentInfo();
                                            int sexValue = -1;
                                            if (TextUtils.equals(accountInfo.sex, "1")) {
                                                sexValue = 1;
                                            } else if (TextUtils.equals(accountInfo.sex, "0")) {
                                                sexValue = 0;
                                            } else if (TextUtils.equals(accountInfo.sex, "-1")) {
                                                sexValue = -1;
                                            }
                                            BaseTracer viewTracer = new BaseTracerImpl("kewl_zbxy_client_view")
                                                    .putString("userid2", accountInfo.uid)
                                                    .putString("level", String.valueOf(accountInfo.level))
                                                    .putString("fraction", ratingLetter)
                                                    .putShort("sex", (short) sexValue);
                                            viewTracer.putInt("source", 2);
                                            viewTracer.report();

                                        } else {
                                            academyView.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                // 设置录播属性动画
                                {
                                    UpLiveActivity liveActivity = UpLiveEndFragment.this.liveActivity;
                                    // Which record options appear depends on recordSaveUserType: 0
                                    // shows the tip and the VIP item, 1 the checkbox with 30 days
                                    // plus the VIP item, 2 the checkbox with 90 days, and 3 a
                                    // different tip. Any other value leaves all three hidden.
                                    if (liveActivity != null && !liveActivity.isFinishing()
                                            && !liveActivity.isDestroyed()
                                            && isAdded()) {
                                        if (expInfo == null) {
                                            recordTipView.setVisibility(View.GONE);
                                            recordCheckLayout.setVisibility(View.GONE);
                                            vipItemLayout.setVisibility(View.GONE);
                                        } else {
                                            if (CommonsSDK.isMainApp()) {
                                                switch (expInfo.recordSaveUserType) {
                                                    case 0:
                                                        recordTipView.setVisibility(View.VISIBLE);
                                                        recordCheckLayout.setVisibility(View.GONE);
                                                        vipItemLayout.setVisibility(View.VISIBLE);
                                                        recordTipView.setText(R.string.record_user_normal);
                                                        break;
                                                    case 1:
                                                        recordTipView.setVisibility(View.GONE);
                                                        recordCheckLayout.setVisibility(View.VISIBLE);
                                                        vipItemLayout.setVisibility(View.VISIBLE);
                                                        recordCheckTipView.setText(getString(R.string.record_user_days, 30));
                                                        updateRecordCheckIcon();
                                                        break;
                                                    case 2:
                                                        recordTipView.setVisibility(View.GONE);
                                                        recordCheckLayout.setVisibility(View.VISIBLE);
                                                        vipItemLayout.setVisibility(View.GONE);
                                                        recordCheckTipView.setText(getString(R.string.record_user_days, 90));
                                                        updateRecordCheckIcon();
                                                        break;
                                                    case 3:
                                                        recordTipView.setVisibility(View.VISIBLE);
                                                        recordCheckLayout.setVisibility(View.GONE);
                                                        vipItemLayout.setVisibility(View.GONE);
                                                        recordTipView.setText(R.string.record_user_white);
                                                        break;
                                                }
                                                // When access_ispvt(0, 1) returns 1 the checkbox is
                                                // shown with the paid-replay text, whatever the type
                                                // above chose.
                                                if (videoInfo != null && videoInfo.privacyInfo.access_ispvt(0, 1) == 1) {
                                                    recordCheckLayout.setVisibility(View.VISIBLE);
                                                    recordCheckTipView.setText(R.string.paid_live_replay_store);
                                                    updateRecordCheckIcon();
                                                }
                                            }
                                        }
                                    }

                                }
                                //上报评级数据
                                BaseTracer rateTracer = new DualTracerImpl("kewl_80001").setReportFirst(true).setReportSecond(true);
                                rateTracer.putInt("kid", 1);
                                rateTracer = rateTracer.putString("liveid2", liveActivity.getLiveId())
                                        .putString("action", "1")
                                        .putString("button", "0")
                                        .putString("userid2", AccountManager.getInstance().getAccountId());
                                rateTracer.putInt("reason", 0);
                                rateTracer = rateTracer.putString("ratinglevel", ratingLetter);
                                rateTracer.putInt("in_type", 0);
                                rateTracer.putInt("is_finished", 0);
                                rateTracer.report();
                            }
                        });

                        // The return keeps an accepted response from falling into the retry and
                        // timeout code below.
                        return;
                    }
                }

                // A failed or unusable answer less than 10 000 ms after the window start schedules
                // another request 2 000 ms later. For example, at 9 s it retries, and at 10.5 s it
                // falls back.
                long timeSpan = System.currentTimeMillis() - requestStartTime;
                if (timeSpan < 1000 * 10) {
                    if (pollHandler != null) {
                        pollHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestEndLiveExp();
                            }
                        }, 2000);
                    }
                    return;
                }

                // From here on, both flags make any later response a no-op.
                responseReceived = true;
                finalized = true;
                handler3.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFragmentActive()) {
                            return;
                        }

                        //取消分数增长动画
                        cancelPointAnimator();

                        //设置分数
                        {
                            // After the timeout the score shows a fixed 100 and the progress shows
                            // zero of zero.
                            pointCountView.setText("100");
                        }
                        //设置经验进度
                        {
                            {
                                totalExp = 0;
                                currentExp = 0;
                                currentLevelView.setText("BLv.0");
                                nextLevelView.setText("BLv.1");
                                SpannableStringBuilder builder;
                                if (LanguageUtil.isRtlLanguage()) {
                                    final String text = "\\0";
                                    builder = new SpannableStringBuilder(text);
                                    final String str = "\\";
                                    builder.setSpan(new ForegroundColorSpan(0xffffca09)
                                            , str.length(), text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                } else {
                                    final String text = "0/0 EX";
                                    builder = new SpannableStringBuilder(text);
                                    final String str = "0";
                                    builder.setSpan(new ForegroundColorSpan(0xffffca09)
                                            , 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                expProgressView.setText(builder);
                                liveDataView.setVisibility(View.GONE);
                            }
                        }
                        //设置评级
                        {
                            // The fallback sets only the second rating image and shows that layout
                            // directly, skipping the fade chain that posts the rate event.
                            int rateResId = R.drawable.rating_c;
                            ratingLetter = "C";
                            rateSecondImage.setImageResource(rateResId);
                        }
                        //显示评级
                        {
                            rateLayoutFirst.setVisibility(View.INVISIBLE);
                            rateLayoutSecond.setVisibility(View.VISIBLE);

                            rateSecondImage.setScaleX(1f);
                            rateSecondImage.setScaleY(1f);
                        }
                        //设置等级属性动画
                        {
                            UpLiveActivity liveActivity = UpLiveEndFragment.this.liveActivity;
                            // Returning here skips the share and more-data unlock, the C tip and
                            // the rating event.
                            if (liveActivity == null || liveActivity.isFinishing()
                                    || !isVisible()) {
                                return;
                            }
                            // A zero-length animator keeps expAnimator in step with the success
                            // path; it has no update listener.
                            expAnimator = ValueAnimator.ofFloat(0, 0);
                            expAnimator.setInterpolator(new LinearInterpolator());
                            expAnimator.setDuration(500);
                            expAnimator.setStartDelay(200);
                            expAnimator.start();
                            //分享区域与更多数据动画
                            if (isNormalEnd) {
                                updateShareVisibility();
                                shareAreaView.setAlpha(0.5f);
                                shareAreaView.animate().alpha(1).start();
                                shareFirstView.setClickable(true);
                                shareSecondView.setClickable(true);
                                shareThirdView.setClickable(true);
                            }

                            if (LiveDataUtil.isLiveDataEnabled()) {
                                moreDataLayout.setVisibility(View.VISIBLE);
                                moreDataLayout.setAlpha(0.5f);
                                moreDataLayout.animate().alpha(1).start();
                                moreDataLayout.setClickable(true);
                            }
                            rateTipLayout.setVisibility(View.VISIBLE);
                            // The fallback posts a fixed value rather than a server rate, since no
                            // expInfo exists here.
                            EventBus.getDefault().post(new RatingMsgEvent(2));
                        }
                    }
                });
                //上报评级数据
                BaseTracer tracer = new DualTracerImpl("kewl_80001").setReportFirst(true).setReportSecond(true);
                tracer.putInt("kid", 1);
                tracer = tracer.putString("liveid2", liveActivity.getLiveId())
                        .putString("action", "1")
                        .putString("button", "0")
                        .putString("userid2", AccountManager.getInstance().getAccountId());
                tracer.putInt("reason", 0);
                tracer = tracer.putString("ratinglevel", ratingLetter);
                tracer.putInt("in_type", 0);
                tracer.putInt("is_finished", 0);
                tracer.report();
            }
        });
        // The request is sent from whichever thread calls this method: the poll thread for the
        // first request and for the retries.
        HttpManager.sendRequest(message);
    }

    private void updateRecordCheckIcon() {
        if (recordCheckView != null) {
            // The icon is chosen only from isRecordChecked, so it stays correct after each toggle
            // and whenever a record layout is shown.
            recordCheckView.setImageResource(isRecordChecked ? R.drawable.group_pic_unselected
                    : R.drawable.recommended_following);
        }
    }

    @Override
    public final boolean isViewVisible() {
        // Reports visible only after the view exists and its root is VISIBLE; before onCreateView
        // it is false.
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Every call both updates the label and sends a coin report, so the results flow can report up
     * to three times.
     */
    public final void setKcoinNum(int kcoinNum) {
        if (kcoinNumView != null) {
            kcoinNumView.setText(String.valueOf(kcoinNum));
        }
        reportKcoin(kcoinNum);
    }

    private void reportKcoin(int kcoin) {
        // No report is sent while videoInfo is null; otherwise the report carries the current
        // ratingLetter and fansGained, which may still be "" and the last computed count.
        if (videoInfo == null) {
            return;
        }
        int audienceCount = liveActivity.imStateMachine.guestCount;
        BaseTracer tracer = new BaseTracerImpl("kewl_liveroom_a_t")
                .putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.putInt("kid", 1);
        tracer = tracer.putString("liveid2", videoInfo.liveId)
                .putString("level", ratingLetter);
        tracer.putInt("money", kcoin);
        tracer.putInt("fans", fansGained);
        tracer.putInt("audience", audienceCount);
        tracer.report();
    }

    /**
     * Does nothing without a live activity. The report uses clarity 2 for an HD stream and 1
     * otherwise, and guest and share counts of 0 when there is no IM state machine.
     */
    final void reportEndStat(short endType, int kCoin) {
        UpLiveActivity liveActivity = this.liveActivity;
        if (liveActivity == null) {
            return;
        }
        byte broadcasterType = AccountReportUtil.mapRelationCode(liveActivity.videoType,
                liveActivity.streamMode, liveActivity.isPcLiveMode());
        byte clarity = (byte) (liveActivity.isHdStream() ? 2 : 1);
        IMStateMachine machine = liveActivity.imStateMachine;
        long jumpStart = machine != null ? machine.guestCount : 0;
        int iStart = machine != null ? machine.shareCount : 0;

        AccountReportUtil.reportBroadcastEnd(endType, broadcasterType, liveActivity.getLiveId(),
                clarity, (int) liveActivity.liveFlag, liveActivity.getLiveTitle(), jumpStart,
                fansGained, kCoin, iStart, liveActivity.activeDurationMs,
                liveActivity.totalDurationMs, isBirthdayMode);
    }

    // 第一个评级布局淡出后显示第二个评级布局
    private void fadeOutFirstRate() {
        // The second alpha call replaces the first target, so the layout fades to 0 over 500 ms
        // before the second rating is shown.
        rateLayoutFirst.animate().alpha(1f).alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rateLayoutFirst.setVisibility(View.INVISIBLE);
                showSecondRate();
            }
        }).start();
    }

    private void showSecondRate() {
        rateLayoutSecond.setVisibility(View.VISIBLE);
        // Fades the second rating layout from 0 to 1 over 1 s; this runs only after an accepted
        // response, so expInfo is set when the end listener reads its rate.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rateLayoutSecond.setAlpha((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                EventBus.getDefault().post(new RatingMsgEvent(expInfo.rate));
                // C 评级，显示引导
                if (ratingLetter.equalsIgnoreCase("C")) {
                    // Only a C rating reveals the tip layout at the end of the fade.
                    rateTipLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.setDuration(1000);
        animator.start();
    }
}
