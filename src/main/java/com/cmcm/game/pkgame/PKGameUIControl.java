/*
 * Drives the overlay of a two-sided PK match. findViews binds the widgets once, and showPkUsers
 * lays the two user windows over the video and starts the intro animations. startPk runs a timed
 * strike whose countdown drives the title and the timer text, while showResult, the punish methods
 * and reset close the round. Scores flow through updateProgress or updateMask into
 * layoutScoreBars, which splits the bar width between the sides. The pkStarted flag and preGroup
 * together decide whether a new stage title is shown at once or saved until endPk restores it.
 */
package com.cmcm.game.pkgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.game.pkgame.data.PKPunishGift;
import com.cmcm.game.pkgame.data.TopUserInfo;
import com.cmcm.game.pkgame.message.PKGameHostRankContent;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.dialog.AnchorDialogQueryManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.util.UserUtils;
import com.cmcm.vcall.dimensutils.PkDimensUtils;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.PressAlphaImageView;
import com.cmcm.view.ServerImageView;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.view.StrokeTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only view references and a few flags. Its methods change views, so calls belong on the
 * thread that owns rootView; showRankList posts its work through handler instead of running it
 * directly.
 */
public class PKGameUIControl {

    ViewGroup rootView;

    public FrameLayout selfUserInfo, otherUserInfo;

    /**
     * Package-private because AnchorInviteCallback sets its visibility when the opponent query
     * answers; findViews starts it hidden.
     */
    PressAlphaImageView inviteButton; // 邀请按钮

    private ViewGroup rankLeft, rankRight;
    private ViewFlipper rankLeftFlipper, rankRightFlipper;

    /**
     * Used to load the view animations from resources.
     */
    private Context context;

    private View.OnClickListener clickListener;
    /**
     * Non-null only between startPk and endPk; endPk cancels it and drops the reference.
     */
    private MyCountDownTimer countDownTimer;

    /**
     * Anchors get the 3-2-1 countdown before the pk image, and the audience skips it; only the
     * audience ever sees the guide.
     */
    private boolean isAnchor;
    /**
     * Stage title held back while it could not be shown, which endPk puts back when it is
     * non-empty. It starts empty, so endPk shows nothing until a title has been saved.
     */
    private String preGroup = "";

    LowMemImageView pkImage,
            topListImage,
            selfResult, // 输赢结果图片
            countDownImage,
            loadingImage,
            selfWinImage, otherWinImage; // 胜场背景图片

    ServerImageView otherResult;

    TextView yUserName, // other name
            selfWinText, otherWinText;// 胜场次数

    private RoundImageView stopTop1Image, stopTop2Image, stopTop3Image, // top3 in my left
            ytopTop1Image, ytopTop2Image, ytopTop3Image;// top3 in other right

    private TextView selfProgressText = null, // 左侧进度条
            otherProgressText = null;

    private TextView selfScoreText,// 左侧分数
            otherScoreText;
    /**
     * Measured width of progressLayout in pixels. A value of 0 means it is not measured yet, and
     * updateMask then waits for a layout pass before it draws the bars.
     */
    private int progressWidth = 0;

    /**
     * Number shown by the anchor countdown; startCountDown sets it to 3 and each animator repeat
     * lowers it by one.
     */
    int countDown = 3;

    StrokeTextView winCountText;

    ImageView previewImage; // pk预览图片

    private LinearLayout progressLayout,
            otherLoadingLayout,// 对手用户loading加载
            myLoadingLayout;// 自己用户loading加载

    private Vibrator vibrator;

    LinearLayout timeBg; // 计时背景

    private View audienceGuideText, audienceGuideLayout;// 新手引导提示

    private RelativeLayout stopLayout, ytopLayout;

    View diamondLayout;
    private TextView diamondText;
    /**
     * True from the start of animateDiamond until its move animation ends; showDiamonds reads it
     * to delay a second reward.
     */
    boolean diamondAnimating = false;

    /**
     * rightTopClickBound guards the stop slots and leftTopClickBound the ytop slots. Each is set
     * when updateTopList first binds the click listener to its three images, and resetTopUsers
     * clears both.
     */
    private boolean rightTopClickBound = false;
    private boolean leftTopClickBound = false;
    private PkFollowController followController;
    /**
     * Supplied by the caller; it carries the delayed guide hiding and the rank list updates.
     */
    private Handler handler;

    private FrameLayout userWindow;

    private TextView pkTimeText; // countdown text

    /**
     * Bottom edge in pixels of the self window, as set by showPkUsers. It is 0 until then, and
     * getOffsetY passes 0 through unchanged.
     */
    public int offsetY = 0;

    private FrameLayout mSendGiftLayout;
    private ProgressBar giftProgress;
    private LowMemImageView giftIcon;
    private TextView giftText;

    /**
     * True while a strike runs, from startPk until endPk; setStageTitle and updateCountDown
     * compare it with their simulation argument.
     */
    boolean pkStarted = false;

    private TextView stop1Mask, stop2Mask, stop3Mask, ytop1Mask, ytop2Mask, ytop3Mask;

    /**
     * Only stores its arguments; no view is looked up until findViews runs.
     */
    public PKGameUIControl(boolean isAnchor, ViewGroup rootView, Context context, Handler handler, View.OnClickListener clickListener) {
        this.isAnchor = isAnchor;
        this.rootView = rootView;
        this.context = context;
        this.clickListener = clickListener;
        this.handler = handler;
    }

    /**
     * Looks up every overlay view under rootView and wires the shared click listener. Must run
     * once before showPkUsers, updateMask, showResult and the other methods that use these
     * fields unchecked.
     */
    public final void findViews() {

        previewImage = (ImageView) rootView.findViewById(R.id.pk_preview);

        progressLayout = (LinearLayout) rootView
                .findViewById(R.id.pk_progress);
        selfProgressText = (TextView) rootView.findViewById(R.id.s_pro_tv);
        otherProgressText = (TextView) rootView.findViewById(R.id.y_pro_tv);
        selfScoreText = (TextView) rootView.findViewById(R.id.pk_snum);
        otherScoreText = (TextView) rootView.findViewById(R.id.pk_ynum);
        playTypeText = (TextView) rootView.findViewById(R.id.pk_playtype_tv);
        countDownImage = (LowMemImageView) rootView.findViewById(R.id.count_down);

        selfResult = (LowMemImageView) rootView.findViewById(R.id.s_result);
        otherResult = (ServerImageView) rootView.findViewById(R.id.y_result);
        winCountText = (StrokeTextView) rootView.findViewById(R.id.tvWinCount);

        diamondLayout = rootView.findViewById(R.id.layout_diamond);
        diamondText = (TextView) rootView.findViewById(R.id.tv_diamond);

        yUserName = (TextView) rootView.findViewById(R.id.pk_yuserinfo_neam);
        inviteButton = (PressAlphaImageView) rootView
                .findViewById(R.id.pk_yuserinfo_invite);
        // Stays hidden until the opponent query decides; setInviteVisible can also change it.
        inviteButton.setVisibility(View.GONE);
        inviteButton.setOnClickListener(clickListener);
        loadingImage = (LowMemImageView) rootView.findViewById(R.id.loading_image);

        yUserName.setOnClickListener(clickListener);

        // 窗口
        userWindow = (FrameLayout) rootView.findViewById(R.id.pk_user_windown);
        // These two are public; showPkUsers rewrites their layout params each round, and
        // playSourceIncrease uses them as anchors for the gain animation.
        selfUserInfo = (FrameLayout) rootView.findViewById(R.id.pk_suserinfo_displayer);
        otherUserInfo = (FrameLayout) rootView.findViewById(R.id.pk_yuserinfo_displayer);
        selfUserInfo.setOnClickListener(clickListener);
        otherUserInfo.setOnClickListener(clickListener);
        stopLayout = (RelativeLayout) rootView.findViewById(R.id.pk_stop_re);
        ytopLayout = (RelativeLayout) rootView.findViewById(R.id.pk_ytop_re);

        topListImage = (LowMemImageView) rootView.findViewById(R.id.toplist_pk);
        selfWinImage = (LowMemImageView) rootView.findViewById(R.id.pk_winnumber_my_img);
        otherWinImage = (LowMemImageView) rootView.findViewById(R.id.pk_winnumber_other_img);
        selfWinText = (TextView) rootView.findViewById(R.id.pk_winnumber_my_tv);
        otherWinText = (TextView) rootView.findViewById(R.id.pk_winnumber_other_tv);

        rankLeft = (ViewGroup) rootView.findViewById(R.id.pk_rank_left);
        rankRight = (ViewGroup) rootView.findViewById(R.id.pk_rank_right);
        // Both panels use the same child id, so each flipper is found inside its own rank panel
        // rather than from rootView.
        rankLeftFlipper = (ViewFlipper) rankLeft.findViewById(R.id.pk_rank_vf);
        rankRightFlipper = (ViewFlipper) rankRight.findViewById(R.id.pk_rank_vf);

        rankLeft.setOnClickListener(clickListener);
        rankLeft.setBackgroundResource(R.drawable.bg_pk_rank_left);
        rankLeft.setVisibility(View.GONE);

        rankRight.setOnClickListener(clickListener);
        rankRight.setBackgroundResource(R.drawable.bg_pk_rank_right);
        rankRight.setVisibility(View.GONE);

        pkTimeText = (TextView) rootView.findViewById(R.id.pktime);

        timeBg = (LinearLayout) rootView.findViewById(R.id.pk_time_bg);

        pkImage = (LowMemImageView) rootView.findViewById(R.id.pk_img);

        audienceGuideText = rootView.findViewById(R.id.txt_audience_first_guide);
        audienceGuideLayout = rootView.findViewById(R.id.layout_audience_first_guide);
        audienceGuideLayout.setOnClickListener(clickListener);

        stopTop1Image = (RoundImageView) rootView.findViewById(R.id.stoplist_top1);
        stopTop2Image = (RoundImageView) rootView.findViewById(R.id.stoplist_top2);
        stopTop3Image = (RoundImageView) rootView.findViewById(R.id.stoplist_top3);

        ytopTop1Image = (RoundImageView) rootView.findViewById(R.id.ytoplist_top1);
        ytopTop2Image = (RoundImageView) rootView.findViewById(R.id.ytoplist_top2);
        ytopTop3Image = (RoundImageView) rootView.findViewById(R.id.ytoplist_top3);

        myLoadingLayout = (LinearLayout) rootView.findViewById(R.id.pk_my_loading);
        otherLoadingLayout = (LinearLayout) rootView.findViewById(R.id.pk_other_loading);

        stop1Mask = (TextView) rootView.findViewById(R.id.stop1_mask);
        stop2Mask = (TextView) rootView.findViewById(R.id.stop2_mask);
        stop3Mask = (TextView) rootView.findViewById(R.id.stop3_mask);
        ytop1Mask = (TextView) rootView.findViewById(R.id.ytop1_mask);
        ytop2Mask = (TextView) rootView.findViewById(R.id.ytop2_mask);
        ytop3Mask = (TextView) rootView.findViewById(R.id.ytop3_mask);

        giftProgress = (ProgressBar) rootView.findViewById(R.id.sendgift_progress);
        mSendGiftLayout = (FrameLayout) rootView.findViewById(R.id.pk_sendgift_fra);
        giftIcon = (LowMemImageView) rootView.findViewById(R.id.gift_icon);
        giftText = (TextView) rootView.findViewById(R.id.sendgift_text);
        mSendGiftLayout.setOnClickListener(clickListener);
    }

    final void startCountDown() {
        // The top list icon stays hidden until the pk image has slid down at the end of
        // startPkAnimation.
        topListImage.setVisibility(View.GONE);
        // Ends any strike left from an earlier round, which cancels its timer and restores a saved
        // title.
        endPk();
        // The two top-supporter rows play their entry animations alongside the countdown.
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.pk_game_s_userinfo);
        stopLayout.startAnimation(animationSet);
        AnimationSet ytopSet = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.pk_game_y_userinfo);
        ytopLayout.startAnimation(ytopSet);
        countDown = 3;
        // The audience goes straight to the pk image with no number countdown.
        if (!isAnchor) {
            countDownImage.setVisibility(View.GONE);
            startPkAnimation();
        } else {
            countDownImage.setVisibility(View.VISIBLE);
            countDownImage.setImageResource(R.drawable.icon_uplive_count_3);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setTarget(countDownImage);
            // Two repeats give three 800 ms runs, one each for 3, 2 and 1, about 2.4 s in all.
            valueAnimator.setRepeatCount(2);
            valueAnimator.setDuration(800);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs after the third run; the pk image animation follows straight on.
                    countDownImage.setVisibility(View.GONE);
                    startPkAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // The first repeat takes countDown from 3 to 2 and the second from 2 to 1, and
                    // the image is swapped to match.
                    countDown--;
                    switch (countDown) {
                        case 1:
                            countDownImage.setImageResource(R.drawable.icon_uplive_count_1);
                            break;
                        case 2:
                            countDownImage.setImageResource(R.drawable.icon_uplive_count_2);
                            break;
                        case 3:
                            countDownImage.setImageResource(R.drawable.icon_uplive_count_3);
                            break;
                    }
                }
            });

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    // The scale falls from 1 at f=0 to 1/3 at f=1 in each run, so each number
                    // shrinks to a third before the next one appears.
                    countDownImage.setScaleX(1 - f * 2 / 3);
                    countDownImage.setScaleY(1 - f * 2 / 3);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Plays two view animations in sequence on pkImage: the entry set, then the slide to the
     * bottom, started from the first set's end listener. Only when the second ends is pkImage
     * hidden and the top list icon shown.
     */
    void startPkAnimation() {
        pkImage.setVisibility(View.VISIBLE);
        AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.pk_game_pk_image);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet pkToBottom = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.pk_game_pk_to_bottom);
                pkToBottom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        pkImage.setVisibility(View.GONE);
                        topListImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                pkImage.startAnimation(pkToBottom);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        pkImage.startAnimation(set);
    }
    /**
     * Lays out both user windows for a new round and starts the intro. The user list is searched
     * for selfUId, ignoring case, and any other entry becomes the opponent, with the last one
     * winning if there are several. When isSquareLayout is false, width and height go to
     * PkDimensUtils.computeScaledRect together with each user's interview region and stream size.
     */
    public final void showPkUsers(List<PKGameUserData> user, String selfUId, boolean simulation, int width, int height, boolean isSquareLayout){
        pkStarted = false;

        otherResult.setVisibility(View.GONE);
        selfResult.setVisibility(View.GONE);
        winCountText.setVisibility(View.GONE);

        PKGameUserData myUserData = null;
        PKGameUserData otherInfo = null;
        for (int i = 0; i < user.size(); i++) {
            if (user.get(i).uid.equalsIgnoreCase(selfUId)) {
                myUserData = user.get(i);
            } else {
                otherInfo = user.get(i);
            }
        }
        // With either side missing it returns here, after only hiding the result marks and
        // clearing pkStarted.
        if (myUserData == null || otherInfo == null) {
            return;
        }

        FrameLayout.LayoutParams selfLp = (FrameLayout.LayoutParams) selfUserInfo.getLayoutParams();
        // Square layout takes slot 0 from PkDimensUtils.getPkRect as it is. The other branch keeps
        // only the top and height of the scaled rect and gives the window the left half of the
        // screen.
        if (isSquareLayout) {
            selfLp.height = PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).height();
            selfLp.width = PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).width();
            selfLp.setMargins(PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).left, PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).top, 0, 0);
            selfLp.setMarginStart(PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).left);
            selfLp.setMarginEnd(0);
            // offsetY is the bottom edge of the self window; for example, top 200 and height 600
            // give 800.
            offsetY = PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).top + PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).height();
        } else {
            Rect rect = PkDimensUtils.computeScaledRect(myUserData.interviewY, myUserData.interviewX, myUserData.interviewWidth,
                    myUserData.interviewHeight, myUserData.streamWidth,
                    myUserData.streamHeight, width, height);
            selfLp.height = rect.height();
            selfLp.width = DimenUtils.getScreenWidth() / 2;
            selfLp.setMargins(0, rect.top, 0, 0);
            selfLp.setMarginStart(0);
            selfLp.setMarginEnd(0);
            offsetY = rect.top + rect.height();
        }
        selfUserInfo.setLayoutParams(selfLp);

        // A streak of zero or less shows the neutral icon with no count.
        if (myUserData.winStreakCount <= 0) {
            selfWinText.setVisibility(View.GONE);
            selfWinImage.setImageResource(R.drawable.pk_winnumber_zero_ico);
        } else {
            selfWinText.setVisibility(View.VISIBLE);
            selfWinImage.setImageResource(R.drawable.pk_winnumber_ohter_ico);
            selfWinText.setText(myUserData.winStreakCount + "");
        }

        final int myScore = myUserData.mark;
        FrameLayout.LayoutParams otherLp = (FrameLayout.LayoutParams) otherUserInfo.getLayoutParams();
        // In square layout the opponent takes slot 1. Otherwise it fills the right half of the
        // screen, starting at half the screen width.
        if (isSquareLayout) {
            otherLp.height = PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).height();
            otherLp.width = PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).width();
            otherLp.setMargins(PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).left, PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).top, 0, 0);
            otherLp.setMarginStart(PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).left);
            otherLp.setMarginEnd(0);
        } else {
            Rect rect = PkDimensUtils.computeScaledRect(otherInfo.interviewY, otherInfo.interviewX, otherInfo.interviewWidth,
                    otherInfo.interviewHeight, otherInfo.streamWidth,
                    otherInfo.streamHeight, width, height);
            otherLp.height = rect.height();
            otherLp.width = DimenUtils.getScreenWidth() / 2;
            otherLp.setMargins(DimenUtils.getScreenWidth() / 2, rect.top, 0, 0);
            otherLp.setMarginStart(DimenUtils.getScreenWidth() / 2);
            otherLp.setMarginEnd(0);
        }
        if (otherInfo.winStreakCount <= 0) {
            otherWinText.setVisibility(View.GONE);
            otherWinImage.setImageResource(R.drawable.pk_winnumber_zero_ico);
        } else {
            otherWinText.setVisibility(View.VISIBLE);
            otherWinImage.setImageResource(R.drawable.pk_winnumber_my_ico);
            otherWinText.setText(otherInfo.winStreakCount + "");
        }
        otherUserInfo.setLayoutParams(otherLp);

        // Concatenating with an empty string turns a null nickname into the text null instead of
        // passing null.
        yUserName.setText(otherInfo.nickname + "");

        final int yScore = otherInfo.mark;

        // Asynchronous opponent lookup; AnchorInviteCallback hides or shows inviteButton when it
        // answers.
        new AnchorDialogQueryManager().queryUserInfo(otherInfo.uid, new AnchorInviteCallback(this));

        // Draws the bars from the starting marks, and waits for layout first if the bar has not
        // been measured yet.
        updateMask(myScore, yScore);

        showAudienceGuide(myScore, yScore, simulation);

        // The loading mark sits at the boundary between the bars, where layoutScoreBars puts it.
        // It stays until showResult or showPunishStage hides it.
        loadingImage.setVisibility(View.VISIBLE);

        startCountDown();
    }

    /**
     * Returns the overlay to its idle state between rounds.
     */
    public final void reset() {

        // Unregisters the follow controller from EventBus and removes its pending handler messages
        // before dropping it, so its handler has nothing pending afterwards.
        if (this.followController != null) {
            PkFollowController followController = this.followController;
            EventBus.getDefault().unregister(followController);
            followController.handler.removeCallbacksAndMessages(null);
            this.followController = null;
        }

        resetGiftProgress();

        hideLoading();

        if (mSendGiftLayout != null) {
            mSendGiftLayout.setVisibility(View.GONE);
        }
        if (giftProgress != null) {
            giftProgress.setProgress(0);
        }

        if (rankLeftFlipper != null && rankLeftFlipper.isFlipping()) {
            rankLeftFlipper.stopFlipping();
        }

        if (rankRightFlipper != null && rankRightFlipper.isFlipping()) {
            rankRightFlipper.stopFlipping();
        }

        if (rankLeft != null) {
            rankLeft.setVisibility(View.GONE);
        }
        if (rankRight != null) {
            rankRight.setVisibility(View.GONE);
        }

        if (playTypeText != null) {
            // Puts the countdown title back, but endPk just below overwrites it again when
            // preGroup holds a saved title.
            playTypeText.setText(R.string.pkgame_live_pkgame_countdown);
        }

        if (countDownImage != null) {
            // clearAnimation stops the view animations on these images before they are hidden.
            countDownImage.clearAnimation();
            countDownImage.setVisibility(View.GONE);
        }
        if (pkImage != null) {
            pkImage.clearAnimation();
            pkImage.setVisibility(View.GONE);
        }
        resetTopUsers();
        endPk();
        // Zeroing these makes the next animated updateProgress pass the whole score as the gain,
        // for example 50 for a first score of 50.
        progressSelfScore = 0;
        progressOtherScore = 0;

        hideAudienceGuide();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Puts blank placeholders and zero counts back in all six top-supporter slots, removes their
     * click listeners, and clears the bound flags so updateTopList can wire them again.
     */
    final void resetTopUsers() {
        stopTop1Image.displayImage("", R.drawable.pk_blank_pink);
        stopTop2Image.displayImage("", R.drawable.pk_blank_pink);
        stopTop3Image.displayImage("", R.drawable.pk_blank_pink);
        ytopTop1Image.displayImage("", R.drawable.pk_blank_blue);
        ytopTop2Image.displayImage("", R.drawable.pk_blank_blue);
        ytopTop3Image.displayImage("", R.drawable.pk_blank_blue);

        stop1Mask.setText("0");
        stop2Mask.setText("0");
        stop3Mask.setText("0");
        ytop1Mask.setText("0");
        ytop2Mask.setText("0");
        ytop3Mask.setText("0");

        stopTop1Image.setOnClickListener(null);
        stopTop2Image.setOnClickListener(null);
        stopTop3Image.setOnClickListener(null);
        ytopTop1Image.setOnClickListener(null);
        ytopTop2Image.setOnClickListener(null);
        ytopTop3Image.setOnClickListener(null);

        leftTopClickBound = false;
        rightTopClickBound = false;
    }

    /**
     * Fills one slot with the user's logo and formatted score. A null user or an empty uid leaves
     * the slot as it was, showing whatever the last update or resetTopUsers put there.
     */
    private static void showTopUser(RoundImageView imageView, TextView maskText, TopUserInfo topUserInfo, int defaultRes) {
        if (topUserInfo != null && !StringUtil.isEmpty(topUserInfo.uid)) {
            imageView.displayImage(topUserInfo.logo, defaultRes);
            maskText.setText("" + UserUtils.formatCount(topUserInfo.score));
        }
    }

    /**
     * isStopTops picks the stop slots, otherwise the ytop slots. Only the first three entries are
     * used. A shorter list fills the first slots and leaves the rest untouched, and an empty or
     * null list changes nothing, click bindings included.
     */
    public final void updateTopList(ArrayList<TopUserInfo> stopUserList, boolean isStopTops) {
        if (stopUserList != null && stopUserList.size() > 0) {
            if (stopUserList.size() == 1) {
                showTopUser(isStopTops ? stopTop1Image : ytopTop1Image, isStopTops ? stop1Mask : ytop1Mask, stopUserList.get(0), R.drawable.default_icon);
            } else if (stopUserList.size() == 2) {
                showTopUser(isStopTops ? stopTop1Image : ytopTop1Image, isStopTops ? stop1Mask : ytop1Mask, stopUserList.get(0), R.drawable.default_icon);
                showTopUser(isStopTops ? stopTop2Image : ytopTop2Image, isStopTops ? stop2Mask : ytop2Mask, stopUserList.get(1), R.drawable.default_icon);
            } else {
                showTopUser(isStopTops ? stopTop1Image : ytopTop1Image, isStopTops ? stop1Mask : ytop1Mask, stopUserList.get(0), R.drawable.default_icon);
                showTopUser(isStopTops ? stopTop2Image : ytopTop2Image, isStopTops ? stop2Mask : ytop2Mask, stopUserList.get(1), R.drawable.default_icon);
                showTopUser(isStopTops ? stopTop3Image : ytopTop3Image, isStopTops ? stop3Mask : ytop3Mask, stopUserList.get(2), R.drawable.default_icon);
            }

            // Listeners are bound only once a list with entries arrives, so after a reset the
            // placeholder slots cannot be clicked.
            if (isStopTops && !rightTopClickBound) {
                rightTopClickBound = true;
                stopTop1Image.setOnClickListener(clickListener);
                stopTop2Image.setOnClickListener(clickListener);
                stopTop3Image.setOnClickListener(clickListener);
            }

            if (!isStopTops && !leftTopClickBound) {
                leftTopClickBound = true;
                ytopTop1Image.setOnClickListener(clickListener);
                ytopTop2Image.setOnClickListener(clickListener);
                ytopTop3Image.setOnClickListener(clickListener);
            }

        }

    }

    /**
     * Shows playType only when simulation equals pkStarted, that is, strike titles (true) during a
     * strike and normal titles (false) outside one. Otherwise the title is saved in preGroup; for
     * example, a normal title that arrives mid-strike waits there until endPk shows it.
     */
    public final void setStageTitle(String playType, boolean simulation) {
        if (pkStarted == simulation) {
            if (playTypeText != null) {
                playTypeText.setText(playType);
            }
        } else {
            preGroup = playType;
        }
    }

    /**
     * Uses the same gate as setStageTitle, so only the strike timer (simulation true while
     * pkStarted) updates the text. rd is the time left in milliseconds, shown cut down to whole
     * seconds.
     */
    public final void updateCountDown(long rd, boolean simulation) {
        if (pkStarted == simulation) {
            pkTimeText.setTextColor(Color.parseColor("#FFF4BB00"));
            // From 15 s up, the background is shown with plain text; for example, 20000 gives 20s.
            if (rd >= 15000) {
                timeBg.setVisibility(View.VISIBLE);
                pkTimeText.setText(rd / 1000 + "s");
            } else if (rd > 0) {
                pkTimeText.setText(rd / 1000 + "s");
                pkTimeText.clearAnimation();
                AnimationSet pkCutdownAnimator = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.pk_game_pk_cutdown);
                pkCutdownAnimator.setRepeatCount(2);
                pkTimeText.startAnimation(pkCutdownAnimator);
            } else {
                // Zero or negative time shows 0s and stops the pulse.
                pkTimeText.setText("0s");
                pkTimeText.clearAnimation();
            }
        }
    }

    /**
     * Floats each positive gain over its side's window, the self side in the theme color and the
     * opponent in a fixed color. A gain of zero or less shows nothing.
     */
    public final void playSourceIncrease(int selfInc, int otherInc) {
        if (selfInc > 0) {
            PkSourceIncAnimHelper.showIncrementAnim(selfUserInfo, selfInc, ApplicationDelegate.getContext().getResources().getColor(R.color.color_theme_ff));
        }
        if (otherInc > 0) {
            PkSourceIncAnimHelper.showIncrementAnim(otherUserInfo, otherInc, Color.parseColor("#FF00FDFF"));
        }
    }

    /**
     * Hands over to layoutScoreBars once progressLayout has a width. While progressWidth is 0,
     * each call adds a one-shot layout listener that holds its own scores. When layout happens,
     * each such listener reads the measured width and lays out the bars, so the bars end at
     * whichever listener runs last.
     */
    public final void updateMask(final int selfScore, final int otherScore) {
        if (progressWidth == 0) {
            progressLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed first so that it fires only once.
                    progressLayout.removeOnLayoutChangeListener(this);
                    progressWidth = left + right;
                    progressWidth = progressLayout.getMeasuredWidth();
                    layoutScoreBars(selfScore, otherScore);
                }
            });

            return;
        }
        layoutScoreBars(selfScore, otherScore);
    }

    /**
     * Splits progressWidth between the two bars by score share, keeps each bar at least 80 px
     * wide, and moves the loading mark to the boundary between them.
     */
    public final void layoutScoreBars(int selfScore, int otherScore) {
        this.selfScoreText.setText(String.valueOf(selfScore));
        this.otherScoreText.setText(String.valueOf(otherScore));

        int selfLen;
        int otherLen;
        // When the total is zero or less, both bars get half the width; for example, 400 gives 200
        // each.
        if (selfScore + otherScore <= 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selfProgressText
                    .getLayoutParams();
            selfLen = progressWidth / 2;
            params.width = progressWidth / 2;
            params.height = DimenUtils.dpToPx(20);
            selfProgressText.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) otherProgressText
                    .getLayoutParams();
            params2.width = progressWidth / 2;
            params2.height = DimenUtils.dpToPx(20);
            otherProgressText.setLayoutParams(params2);
        } else {
            // Float division keeps the share exact; for example, width 400 with scores 30 and 10
            // gives 300 for the self bar.
            selfLen = (int) (progressWidth * (selfScore / (selfScore + (float) otherScore)));
            final int minWidth = 80;
            // Caps the self bar so at least 80 px remain; scores of 100 and 0 at width 400 give
            // 400, cut to 320.
            if (selfLen >= (progressWidth - minWidth)) {
                selfLen = progressWidth - minWidth;
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selfProgressText
                    .getLayoutParams();
            // Floor of 80 px for the self bar; scores of 1 and 99 at width 400 give 4, raised to
            // 80.
            if (selfLen < minWidth) {
                selfLen = minWidth;
            }
            params.width = selfLen;
            params.height = DimenUtils.dpToPx(20);
            selfProgressText.setLayoutParams(params);

            // The opponent takes what is left minus a 4dp gap, raised to 80 px if that is less. In
            // the 320 case, this floor is what keeps the opponent bar visible.
            otherLen = progressWidth - selfLen - DimenUtils.dpToPx(4);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) otherProgressText
                    .getLayoutParams();
            params2.width = otherLen >= minWidth ? otherLen : minWidth;
            params2.height = DimenUtils.dpToPx(20);

            otherProgressText.setLayoutParams(params2);
        }

        FrameLayout.LayoutParams imgLp = (FrameLayout.LayoutParams) loadingImage.getLayoutParams();
        // The mark's left margin is the self bar length plus 40dp minus 35dp, about 5dp, so the
        // mark follows the boundary as the scores change.
        imgLp.setMargins(selfLen + DimenUtils.dpToPx(40) - DimenUtils.dpToPx(35), 0, 0, 0);
        imgLp.setMarginStart(selfLen + DimenUtils.dpToPx(40) - DimenUtils.dpToPx(35));
        imgLp.setMarginEnd(0);
        loadingImage.setLayoutParams(imgLp);
    }

    /**
     * Acts only for the audience. When both marks are 0 in a simulation round, the guide appears,
     * its text is hidden 5 s later through handler while the layout stays, and one report event is
     * sent. Any nonzero mark hides the guide, and both marks at 0 without simulation leave it as
     * it is.
     */
    public final void showAudienceGuide(int mark1, int mark2, boolean simulation) {
        if (!isAnchor) {
            if (mark1 == 0 && mark2 == 0) {
                if (simulation) {
                    audienceGuideLayout.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            audienceGuideText.setVisibility(View.GONE);
                        }
                    }, 5000);
                    LiveCommonReport.reportSingleClick(16, 0, "", 0);
                }
            } else {
                audienceGuideLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates both win-streak displays, hides the loading mark and pops the result images in.
     * After that, a self win with a streak above 1 also shows the streak count.
     */
    public final void showResult(boolean isWin, boolean isDraw, final int selfWinCount2, int otherWinCount) {
        if (isWin == isDraw) {
            selfResult.setImageResource(R.drawable.pkgame_draw);
            otherResult.setImageResource(R.drawable.pkgame_draw);
        } else if (isWin) {
            selfResult.setImageResource(R.drawable.pkgame_win);
            otherResult.setImageResource(R.drawable.pkgame_lose);
        } else if (isDraw) {
            selfResult.setImageResource(R.drawable.pkgame_lose);
            otherResult.setImageResource(R.drawable.pkgame_win);
        }

        // The same streak rule as in showPkUsers: zero or less shows the neutral icon with no
        // count.
        if (selfWinCount2 <= 0) {
            selfWinText.setVisibility(View.GONE);
            selfWinImage.setImageResource(R.drawable.pk_winnumber_zero_ico);
        } else {
            selfWinText.setVisibility(View.VISIBLE);
            selfWinImage.setImageResource(R.drawable.pk_winnumber_ohter_ico);
            selfWinText.setText(String.valueOf(selfWinCount2));
        }

        if (otherWinCount <= 0) {
            otherWinText.setVisibility(View.GONE);
            otherWinImage.setImageResource(R.drawable.pk_winnumber_zero_ico);
        } else {
            otherWinText.setVisibility(View.VISIBLE);
            otherWinImage.setImageResource(R.drawable.pk_winnumber_my_ico);
            otherWinText.setText(String.valueOf(otherWinCount));
        }
        loadingImage.setVisibility(View.GONE);
        final boolean isMeWin = isWin;
        // The scale grows from 0 to 1 over 400 ms, and the images are made visible at its start,
        // while the scale is still near 0.
        ValueAnimator resultAnimator = ValueAnimator.ofFloat(0, 1);
        resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                otherResult.setScaleX(scale);
                otherResult.setScaleY(scale);
                selfResult.setScaleX(scale);
                selfResult.setScaleY(scale);
            }
        });
        resultAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                otherResult.setVisibility(View.VISIBLE);
                selfResult.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // isMeWin copies isWin so the listener can read it; a streak of 3 shows ×3.
                if (selfWinCount2 > 1 && isMeWin) {
                    winCountText.setText("×" + String.valueOf(selfWinCount2));
                    winCountText.setVisibility(View.VISIBLE);
                    ValueAnimator va = ValueAnimator.ofFloat(3, 1);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float scale = (float) animation.getAnimatedValue();
                            winCountText.setScaleX(scale);
                            winCountText.setScaleY(scale);
                            // The scale runs from 3 down to 1 over 500 ms, while alpha is 2 minus
                            // half the scale, going from 0.5 at the start to 1.5 at the end.
                            winCountText.setAlpha(2 - 0.5f * scale);
                        }
                    });
                    va.setDuration(500);
                    va.start();
                }
            }
        });
        resultAnimator.setDuration(400);
        resultAnimator.start();
    }

    /**
     * If a reward animation is running, the new one starts 1500 ms later on the main looper
     * without checking the flag again; otherwise it starts now.
     */
    public final void showDiamonds(final int diamond) {
        if (diamondAnimating) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateDiamond(diamond);
                }
            }, 1500);
        } else {
            animateDiamond(diamond);
        }
    }

    /**
     * Runs in two stages. After a 500 ms delay the layout fades in over 500 ms; then, over 1500
     * ms, it shrinks to nothing while moving up 180dp and left 108dp (0.6 of the rise). Only the
     * end of the second stage hides it and clears diamondAnimating.
     */
    private void animateDiamond(int diamond) {
        diamondAnimating = true;
        diamondText.setText("+" + String.valueOf(diamond));
        diamondLayout.setVisibility(View.VISIBLE);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                diamondLayout.setAlpha(f);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                diamondLayout.setVisibility(View.VISIBLE);
                ValueAnimator moveAnimator = ValueAnimator.ofFloat(0, 1);
                // Negative, so the layout moves up, and because the X offset is 0.6 of the same
                // value, it also moves to the left.
                final float targetTranslateY = -DimenUtils.dpToPx(180);
                moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float f = (float) animation.getAnimatedValue();
                        diamondLayout.setScaleX(1 - f);
                        diamondLayout.setScaleY(1 - f);
                        diamondLayout.setTranslationX(targetTranslateY * 0.6f * f);
                        diamondLayout.setTranslationY(targetTranslateY * f);
                    }
                });
                moveAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        diamondLayout.setVisibility(View.GONE);
                        diamondAnimating = false;
                    }
                });
                moveAnimator.setDuration(1500);
                moveAnimator.start();
            }
        });
        
        valueAnimator.setDuration(500);
        valueAnimator.setStartDelay(500);
        valueAnimator.start();
    }

    /**
     * Posts to handler, then fills the two rank panels from entries 0 and 1 of content.hosts, so
     * hosts must hold at least two entries. A type of "-1" leaves the panels unchanged. Only entry
     * 0 is compared with mUid: if it matches, entry 0 goes left and entry 1 right; otherwise the
     * sides swap.
     */
    public final void showRankList(final PKGameHostRankContent content, final String mUid) {

        handler.post(new Runnable() {

            @Override
            public void run() {

                if (TextUtils.equals("-1", content.type)) {
                    return;
                }

                final PKGameHostRankContent.Info myInfo = content.hosts.get(0);
                final PKGameHostRankContent.Info otherInfo = content.hosts.get(1);

                // Entry 0 matches mUid, so it takes the left panel and entry 1 the right.
                if (myInfo != null && TextUtils.equals(myInfo.uid, mUid)) {

                    // left is mine
                    if(myInfo != null && rankLeftFlipper != null && rankLeft != null){

                        // The panel is hidden and emptied first, so a repeat call replaces the two
                        // pages instead of adding to them.
                        rankLeft.setVisibility(View.GONE);
                        rankLeftFlipper.removeAllViews();

                        TextView rank = new TextView(ApplicationDelegate.getContext().getApplicationContext());
                        rank.setTextSize(10);
                        rank.setTextColor(Color.WHITE);

                        String rankNum = "";

                        // Ranks 1 to 100 show the number; 0, negatives and anything above 100 show
                        // 100+.
                        if(myInfo.rank > 0 && myInfo.rank <= 100){
                            rankNum = myInfo.rank + "";

                        }else{
                            rankNum = "100+";
                        }

                        rank.setText(ApplicationDelegate.getContext().getString(R.string.planet_rank, rankNum));
                        rank.setGravity(Gravity.CENTER_VERTICAL);

                        TextView score = new TextView(ApplicationDelegate.getContext().getApplicationContext());
                        score.setTextSize(10);
                        score.setMaxLines(1);
                        score.setSingleLine(true);
                        score.setTextColor(Color.WHITE);

                        // The score icon is sized to a 10sp square and placed at the start of the
                        // text; setCompoundDrawables draws with these bounds.
                        Drawable drawable = ApplicationDelegate.getContext().getResources().getDrawable(R.drawable.pkgame_rank_score_icon);
                        int size = DimenUtils.spToPx(10);
                        drawable.setBounds(0, 0, size, size);
                        score.setCompoundDrawables(drawable, null, null, null);
                        score.setText(" " + CommonsSDK.formatCount(myInfo.score));
                        score.setGravity(Gravity.CENTER_VERTICAL);

                        rankLeftFlipper.addView(rank);
                        rankLeftFlipper.addView(score);

                        rankLeftFlipper.setInAnimation(ApplicationDelegate.getContext(), R.anim.voice_vote_in);
                        rankLeftFlipper.setOutAnimation(ApplicationDelegate.getContext(), R.anim.voice_vote_out);
                        // The pages alternate every 12 s between rank and score, using the in and
                        // out animations set just above.
                        rankLeftFlipper.setFlipInterval(12 * 1000);
                        // Stopping first restarts the flip cycle for the new pages.
                        if(rankLeftFlipper != null){
                            if (rankLeftFlipper.isFlipping()) {
                                rankLeftFlipper.stopFlipping();
                            }
                        }

                        rankLeftFlipper.startFlipping();
                        // Tags the panel with the info it shows.
                        rankLeft.setTag(myInfo);
                        rankLeft.setVisibility(View.VISIBLE);

                    }

                    // The same build for entry 1, on the right panel.
                    if(otherInfo != null && rankRightFlipper != null && rankRight != null){

                        rankRight.setVisibility(View.GONE);
                        rankRightFlipper.removeAllViews();

                        TextView rank = new TextView(ApplicationDelegate.getContext().getApplicationContext());
                        rank.setTextSize(10);
                        rank.setTextColor(Color.WHITE);

                        String rankNum = "";

                        if(otherInfo.rank > 0 && otherInfo.rank <= 100){
                            rankNum = otherInfo.rank + "";

                        }else{
                            rankNum = "100+";
                        }

                        rank.setText(ApplicationDelegate.getContext().getString(R.string.planet_rank, rankNum));
                        rank.setGravity(Gravity.CENTER_VERTICAL);

                        TextView score = new TextView(ApplicationDelegate.getContext().getApplicationContext());
                        score.setTextSize(10);
                        score.setMaxLines(1);
                        score.setSingleLine(true);
                        score.setTextColor(Color.WHITE);

                        Drawable drawable = ApplicationDelegate.getContext().getResources().getDrawable(R.drawable.pkgame_rank_score_icon);
                        int size = DimenUtils.spToPx(10);
                        drawable.setBounds(0, 0, size, size);
                        score.setCompoundDrawables(drawable, null, null, null);
                        score.setText(" " + CommonsSDK.formatCount(otherInfo.score));
                        score.setGravity(Gravity.CENTER_VERTICAL);

                        rankRightFlipper.addView(rank);
                        rankRightFlipper.addView(score);

                        rankRightFlipper.setInAnimation(ApplicationDelegate.getContext(), R.anim.voice_vote_in);
                        rankRightFlipper.setOutAnimation(ApplicationDelegate.getContext(), R.anim.voice_vote_out);
                        rankRightFlipper.setFlipInterval(12 * 1000);
                        if(rankRightFlipper != null){
                            if (rankRightFlipper.isFlipping()) {
                                rankRightFlipper.stopFlipping();
                            }
                        }

                        rankRightFlipper.startFlipping();
                        rankRight.setTag(otherInfo);
                        rankRight.setVisibility(View.VISIBLE);
                    }

                } else {
                    // myInfo is right, otherInfo is left.

                    if(myInfo != null && rankRightFlipper != null && rankRight != null){

                        // The mirror case: entry 0 did not match mUid, so it goes right and entry
                        // 1 goes left, both built the same way as above.
                        rankRight.setVisibility(View.GONE);
                        rankRightFlipper.removeAllViews();

                        TextView rank = new TextView(ApplicationDelegate.getContext().getApplicationContext());
                        rank.setTextSize(10);
                        rank.setTextColor(Color.WHITE);

                        String rankNum = "";

                        if(myInfo.rank > 0 && myInfo.rank <= 100){
                            rankNum = myInfo.rank + "";

                        }else{
                            rankNum = "100+";
                        }

                        rank.setText(ApplicationDelegate.getContext().getString(R.string.planet_rank, rankNum));
                        rank.setGravity(Gravity.CENTER_VERTICAL);

                        TextView score = new TextView(ApplicationDelegate.getContext().getApplicationContext());
                        score.setTextSize(10);
                        score.setMaxLines(1);
                        score.setSingleLine(true);
                        score.setTextColor(Color.WHITE);

                        Drawable drawable = ApplicationDelegate.getContext().getResources().getDrawable(R.drawable.pkgame_rank_score_icon);
                        int size = DimenUtils.spToPx(10);
                        drawable.setBounds(0, 0, size, size);
                        score.setCompoundDrawables(drawable, null, null, null);
                        score.setText(" " + CommonsSDK.formatCount(myInfo.score));
                        score.setGravity(Gravity.CENTER_VERTICAL);

                        rankRightFlipper.addView(rank);
                        rankRightFlipper.addView(score);

                        rankRightFlipper.setInAnimation(ApplicationDelegate.getContext(), R.anim.voice_vote_in);
                        rankRightFlipper.setOutAnimation(ApplicationDelegate.getContext(), R.anim.voice_vote_out);
                        rankRightFlipper.setFlipInterval(12 * 1000);
                        if(rankRightFlipper != null){
                            if (rankRightFlipper.isFlipping()) {
                                rankRightFlipper.stopFlipping();
                            }
                        }

                        rankRightFlipper.startFlipping();
                        rankRight.setTag(myInfo);
                        rankRight.setVisibility(View.VISIBLE);
                    }

                    // Entry 1 takes the left panel in this case.
                    if(otherInfo != null && rankLeftFlipper != null && rankLeft != null){

                        rankLeft.setVisibility(View.GONE);
                        rankLeftFlipper.removeAllViews();

                        TextView rank = new TextView(ApplicationDelegate.getContext().getApplicationContext());
                        rank.setTextSize(10);
                        rank.setTextColor(Color.WHITE);

                        String rankNum = "";

                        if(otherInfo.rank > 0 && otherInfo.rank <= 100){
                            rankNum = otherInfo.rank + "";

                        }else{
                            rankNum = "100+";
                        }

                        rank.setText(ApplicationDelegate.getContext().getString(R.string.planet_rank, rankNum));
                        rank.setGravity(Gravity.CENTER_VERTICAL);

                        TextView score = new TextView(ApplicationDelegate.getContext().getApplicationContext());
                        score.setTextSize(10);
                        score.setMaxLines(1);
                        score.setSingleLine(true);
                        score.setTextColor(Color.WHITE);

                        Drawable drawable = ApplicationDelegate.getContext().getResources().getDrawable(R.drawable.pkgame_rank_score_icon);
                        int size = DimenUtils.spToPx(10);
                        drawable.setBounds(0, 0, size, size);
                        score.setCompoundDrawables(drawable, null, null, null);
                        score.setText(" " + CommonsSDK.formatCount(otherInfo.score));
                        score.setGravity(Gravity.CENTER_VERTICAL);

                        rankLeftFlipper.addView(rank);
                        rankLeftFlipper.addView(score);

                        rankLeftFlipper.setInAnimation(ApplicationDelegate.getContext(), R.anim.voice_vote_in);
                        rankLeftFlipper.setOutAnimation(ApplicationDelegate.getContext(), R.anim.voice_vote_out);
                        rankLeftFlipper.setFlipInterval(12 * 1000);
                        if(rankLeftFlipper != null){
                            if (rankLeftFlipper.isFlipping()) {
                                rankLeftFlipper.stopFlipping();
                            }
                        }

                        rankLeftFlipper.startFlipping();
                        rankLeft.setTag(otherInfo);
                        rankLeft.setVisibility(View.VISIBLE);
                    }

                }

            }
        });
    }

    public final void hideAudienceGuide() {
        audienceGuideLayout.setVisibility(View.GONE);
    }

    /**
     * Starts a strike of millis milliseconds, titled with intro. pkStarted goes true first so the
     * strike title and countdown pass their gate; then a 1 s timer drives updateCountDown until it
     * finishes and calls endPk.
     */
    public final void startPk(long millis, String intro) {
        pkStarted = true;
        // Must read the text before setStageTitle replaces it; reversing the order would save the
        // strike text instead.
        if (!StringUtil.isEmpty(playTypeText.getText().toString())) {
            preGroup = playTypeText.getText().toString();
        }
        // simulation true matches the pkStarted value set just above, so the strike title shows at
        // once.
        setStageTitle(ApplicationDelegate.getContext().getString(R.string.pk_strike_tv, intro), true);
        updateCountDown(millis, true);//第一次立刻更新，否则需要1秒钟
        // Ticks every 1000 ms; onFinish shows 0s and ends the strike, which restores the saved
        // title.
        countDownTimer = new MyCountDownTimer(millis, 1000L);
        countDownTimer.listener = new MyCountDownTimer.CountDownLitener() {
            @Override
            public void onTick(long time) {
                PKGameUIControl.this.updateCountDown(time, true);
            }

            @Override
            public void onFinish() {
                PKGameUIControl.this.updateCountDown(0L, true);
                PKGameUIControl.this.endPk();
            }
        };
        countDownTimer.start();
    }

    /**
     * Clears pkStarted, restores a saved title and stops the strike timer if there is one. It runs
     * at the start of each countdown, when the timer finishes, from showPunishStage and from
     * reset.
     */
    public final void endPk() {
        pkStarted = false;
        if (!StringUtil.isEmpty(preGroup)) {
            // Runs after pkStarted is set to false, so setStageTitle with simulation false applies
            // the text instead of saving it.
            setStageTitle(preGroup, false);
        }
        if (null == countDownTimer)
            return;
        // The listener is dropped too, so the timer keeps no reference to this control.
        countDownTimer.cancel();
        countDownTimer.listener = null;
        countDownTimer = null;
    }

    /**
     * Does nothing for a null gift. The panel appears only once the gift image has loaded; a
     * failed load leaves it hidden, and later updatePunishProgress calls are then ignored.
     */
    public final void showPunishProgress(final int max, final int progress, final PKPunishGift gift) {
        if (gift == null)
            return;
        CommonsSDK.loadImageAsync(gift.giftUrl, new ImageUtils.LoadImageCallback() {
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                giftProgress.setMax(max);
                giftProgress.setProgress(progress);
                mSendGiftLayout.setVisibility(View.VISIBLE);
                giftText.setText(progress + "/" + max);
                giftIcon.setImageBitmap(loadedImage);
            }
        });
    }

    /**
     * Hides the punish panel and zeroes its bar and text; the null check skips all of this before
     * findViews has run.
     */
    public final void resetGiftProgress() {
        if (mSendGiftLayout != null) {
            mSendGiftLayout.setVisibility(View.GONE);
            giftProgress.setProgress(0);
            giftText.setText("0/0");
        }
    }

    /**
     * Updates are ignored while the panel is hidden, so progress cannot show before
     * showPunishProgress has made it visible.
     */
    public final void updatePunishProgress(int progress, int max) {
        if (giftProgress != null && mSendGiftLayout != null && mSendGiftLayout.getVisibility() == View.VISIBLE) {
            giftProgress.setProgress(progress);
            giftText.setText(progress + "/" + max);
        }
    }

    /**
     * A value of 0 stays 0, meaning showPkUsers has not laid out the windows. Any other value gets
     * 86dp added; for example, 800 px becomes 800 plus 86dp in pixels.
     */
    public final int getOffsetY() {
        return offsetY == 0 ? offsetY : offsetY + DimenUtils.dpToPx(86);
    }

    public final void setInviteVisible(boolean visible) {
        if (inviteButton != null) {
            inviteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * isOther picks the opponent's loading layout, otherwise one's own; nothing happens before
     * findViews has run.
     */
    public final void setLoadingVisible(boolean isOther, boolean visible) {
        if (myLoadingLayout != null && otherLoadingLayout != null) {
            LinearLayout layout = isOther ? otherLoadingLayout : myLoadingLayout;
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void hideLoading() {
        if (otherLoadingLayout != null) {
            otherLoadingLayout.setVisibility(View.GONE);
        }

        if (myLoadingLayout != null) {
            myLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The fight is over and the punishment begins: a running strike ends, and the guide and the
     * loading mark that belong to the fight go away.
     */
    public final void showPunishStage() {
        endPk();
        hideAudienceGuide();
        // The loading mark between the bars belongs to the fight, so it goes with it.
        loadingImage.setVisibility(View.GONE);
        hideLoading();
    }

    /** The punish gifts reached their goal: the punish gift panel goes. */
    public final void onPunishComplete() {
        resetGiftProgress();
    }

    /** Each side's win streak; a streak of zero or less shows the neutral icon and no count. */
    public final void setWinStreaks(int selfStreak, int otherStreak) {
        if (selfStreak <= 0) {
            selfWinText.setVisibility(View.GONE);
            selfWinImage.setImageResource(R.drawable.pk_winnumber_zero_ico);
        } else {
            selfWinText.setVisibility(View.VISIBLE);
            selfWinImage.setImageResource(R.drawable.pk_winnumber_ohter_ico);
            selfWinText.setText(String.valueOf(selfStreak));
        }
        if (otherStreak <= 0) {
            otherWinText.setVisibility(View.GONE);
            otherWinImage.setImageResource(R.drawable.pk_winnumber_zero_ico);
        } else {
            otherWinText.setVisibility(View.VISIBLE);
            otherWinImage.setImageResource(R.drawable.pk_winnumber_my_ico);
            otherWinText.setText(String.valueOf(otherStreak));
        }
    }

    /** The two score numbers, without moving the bars. */
    public final void setScores(int selfScore, int otherScore) {
        selfScoreText.setText(String.valueOf(selfScore));
        otherScoreText.setText(String.valueOf(otherScore));
    }

    /** The scores the bars were last moved to by updateProgress; reset clears them. */
    private int progressSelfScore, progressOtherScore;

    /**
     * Moves the bars to the new scores. With animate, each side's gain since the last update
     * floats over its window first.
     */
    public final void updateProgress(int selfScore, int otherScore, boolean animate) {
        // Gains are differences from the last update; for example, 40 then 55 floats 15. A drop
        // gives a negative gain, which playSourceIncrease skips.
        if (animate) {
            playSourceIncrease(selfScore - progressSelfScore, otherScore - progressOtherScore);
        }
        progressSelfScore = selfScore;
        progressOtherScore = otherScore;
        // The bars are redrawn whether or not the gain was animated.
        updateMask(selfScore, otherScore);
    }

    /**
     * Stage title text; startPk saves its content into preGroup, and endPk writes preGroup back.
     */
    private TextView playTypeText;
}
