/*
 * Builds the header of a user profile page: the constructor inflates the layout, stores child
 * views in fields for other code to fill, and registers itself as click listener. A Handler runs
 * two deferred changes: message 0 shrinks the next-live title to zero width, and message 2,
 * carrying a line count from the pre-draw listener, decides whether the broadcast detail text can
 * be expanded. refreshNextLiveEntry picks the next-live entry's state from videoInfo, accountInfo
 * and the viewer's identity. Clicks go through the aspect wrapper before handleClick dispatches on
 * view id.
 */
package com.cmcm.user.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.dialog.datepicker.DateTimePickerDialog;
import com.cmcm.contribution.TopContributionAct;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.LevelActivity;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.social.presenter.SnsBindPresenter;
import com.cmcm.user.account.social.presenter.util.TransferUtil;
import com.cmcm.user.anchorpage.LiveFlashLayout;
import com.cmcm.user.vip.VipActivity;
import com.cmcm.user.viplevel.VipLevelView;
import com.cmcm.util.ClassLevelUtil;
import com.cmcm.util.LanguageUtil;
import com.cmcm.util.UserUtils;
import com.cmcm.view.AutoRtlImageView;
import com.cmcm.view.FlashNameLayout;
import com.torrovex.cmvideo.chat.emoji.view.EmojiTextView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AnchorHeaderLayout
    extends FrameLayout
    implements View.OnClickListener, AnchorRecyclerView.ScrollReseSize {
  /**
   * Used for launching screens, toasts and the clipboard; the family click listener casts it to
   * Activity.
   */
  public Context context = null;
  private ViewGroup headerView = null;
  public TextView addressText = null;
  public View addressLayout = null;
  public AccountInfo accountInfo = null;
  private VideoDataInfo videoInfo = null;
  private SnsBindPresenter snsBindPresenter = null;
  private LayoutInflater inflater;
  public PhotoBanner photoBanner;
  public TextView userNumText;
  public TextView fansNumText;
  public TextView followingNumText;
  public TextView diamondNumText;
  public TextView sendNumText;
  public TextView sendDescText;
  /**
   * Profile owner's id; refreshNextLiveEntry compares it with the signed-in account to offer the
   * set-time prompt.
   */
  public String userId = null;
  public FlashNameLayout nameLayout;
  public RoundImageView badgeImage;
  public EmojiTextView broadcastDetailText;
  private ImageView expandImage;
  /**
   * Passed through unchanged to the video player when the live entry is tapped.
   */
  public byte videoSource;
  public byte videoSourceSub;
  /**
   * Package-private so the family click listener can read it; stays null until setGroupList is
   * called.
   */
  List<GroupDetailBo> groupList = null;
  LiveFlashLayout nextLiveLayout;
  TextView nextLiveTitle;
  private AutoRtlImageView nextLiveIcon;
  private TextView nextLiveTime;
  private LivingView nextLiveAnim;
  /**
   * Replaced by a new animator on each collapse; it is cancelled and dropped on detach.
   */
  ValueAnimator widthAnimator;
  /**
   * Triple-tap state for the user number; lastTapTime 0 means no tap sequence is in progress.
   */
  private int tapCount = 0;
  private long lastTapTime = 0;
  public ViewFlipper levelFlipper;
  public TextView otherAppText;
  public ViewGroup levelItemView;
  public TextView levelText = null;
  public View genderAgeLayout;
  public ImageView genderImage = null;
  public TextView ageText = null;
  public FamilyBadgeView familyBadgeView;
  public VipLevelView vipLevelView;
  public ViewGroup classLevelLayout;
  public ImageView classImage;
  public TextView classNameText;
  public ViewGroup blackItemView;
  public TextView blackNameText;
  public RoundImageView blackLogoImage;
  public ImageView vipImage = null;
  public TextView likeNumText;
  public TextView likeLabel;
  public TextView starNumText;
  public TextView extraInfoText;
  public ImageView verifiedMark;
  public ViewGroup badgeLayout;
  public ImageView badgeIcon;
  public TextView badgeText;

  public AnchorHeaderLayout(Context context, String accountId) {
    super(context);
    this.context = context;
    this.userId = accountId;
    inflater = LayoutInflater.from(context);
    // Inflated without a root, so addView gives it FrameLayout's default params, and resizeHeader
    // later edits their height.
    headerView = (ViewGroup) this.inflater.inflate(R.layout.layout_anchor_header, null);
    addView(headerView);
    photoBanner = (PhotoBanner) headerView.findViewById(R.id.banner_photo);
    userNumText = (TextView) headerView.findViewById(R.id.tv_user_num);
    userNumText.setOnClickListener(this);
    DrawableCenterTextView followingText = (DrawableCenterTextView) headerView.findViewById(R.id.following_tv);
    TextView textView = followingText.getTextView();
    textView.setTextColor(Color.parseColor("#999999"));
    textView.setTextSize(14);
    // The compound view's icon and label are only touched when both parts exist; the icon is
    // cleared and the label set to the following text.
    if (followingText.startImage != null && followingText.textView != null) {
      followingText.startImage.setImageResource(0);
      followingText.textView.setText(R.string.following);
    }
    addressLayout = headerView.findViewById(R.id.address_layout);
    addressText = (TextView) headerView.findViewById(R.id.txt_address);
    // From here on, lookups go through this FrameLayout; they find the same children because
    // headerView was added above.
    nameLayout = (FlashNameLayout) findViewById(R.id.other_person_name);
    badgeImage = (RoundImageView) findViewById(R.id.img_badge);
    nameLayout.getTextView().setTextSize(24);
    nameLayout.setEnabled(false);
    fansNumText = (TextView) findViewById(R.id.txt_fans_num);
    followingNumText = (TextView) findViewById(R.id.txt_following_num);
    diamondNumText = (TextView) findViewById(R.id.txt_diamond_num);
    sendNumText = (TextView) findViewById(R.id.txt_send_num);
    sendDescText = (TextView) findViewById(R.id.txt_send_desc);
    fansNumText.setOnClickListener(this);
    followingNumText.setOnClickListener(this);

    diamondNumText.setOnClickListener(this);
    broadcastDetailText = (EmojiTextView) findViewById(R.id.next_broadcast_detail);
    expandImage = (ImageView) findViewById(R.id.expand_txt);
    findViewById(R.id.about_me).setOnClickListener(this);
    broadcastDetailText.setOnClickListener(this);
    expandImage.setOnClickListener(this);
    nextLiveLayout = (LiveFlashLayout) findViewById(R.id.next_live_layout);
    nextLiveTitle = (TextView) findViewById(R.id.next_live_title);
    nextLiveIcon = (AutoRtlImageView) findViewById(R.id.next_live_icon);
    nextLiveTime = (TextView) findViewById(R.id.next_live_time);
    nextLiveAnim = (LivingView) findViewById(R.id.next_live_anim);
    nextLiveLayout.setOnClickListener(this);
    levelFlipper = (ViewFlipper) headerView.findViewById(R.id.user_level_vf);
    levelFlipper.setInAnimation(BloodEyeApplication.getAppContext(), R.anim.voice_vote_in);
    levelFlipper.setOutAnimation(BloodEyeApplication.getAppContext(), R.anim.voice_vote_out);
    // Flips every five seconds once the flipper is started, using the vote in/out animations.
    levelFlipper.setFlipInterval(5000);
    otherAppText = (TextView) headerView.findViewById(R.id.txt_other_app);
    likeNumText = (TextView) headerView.findViewById(R.id.txt_like_num);
    likeLabel = (TextView) headerView.findViewById(R.id.txt_like_label);
    starNumText = (TextView) headerView.findViewById(R.id.txt_star_num);
    extraInfoText = (TextView) headerView.findViewById(R.id.txt_extra_info);
    verifiedMark = (ImageView) headerView.findViewById(R.id.img_verified_mark);
    badgeLayout = (ViewGroup) headerView.findViewById(R.id.layout_user_badge);
    badgeIcon = (ImageView) headerView.findViewById(R.id.img_user_badge);
    badgeText = (TextView) headerView.findViewById(R.id.txt_user_badge);

    // Inflated against the flipper with attachToRoot false, so this item and the black item below
    // are not yet children of the flipper.
    levelItemView = (ViewGroup) inflater.inflate(R.layout.item_user_level, levelFlipper, false);
    levelText = (TextView) levelItemView.findViewById(R.id.txt_level);
    levelText.setVisibility(GONE);
    levelText.setOnClickListener(this);
    genderAgeLayout = levelItemView.findViewById(R.id.ll_gender_age);
    genderImage = (ImageView) levelItemView.findViewById(R.id.img_gender);
    ageText = (TextView) levelItemView.findViewById(R.id.txt_age);
    vipImage = (ImageView) levelItemView.findViewById(R.id.anchor_vip_img);
    familyBadgeView = (FamilyBadgeView) levelItemView.findViewById(R.id.view_family_badge);
    familyBadgeView.setTextSize(10.f);
    vipImage.setOnClickListener(this);

    vipLevelView = (VipLevelView) levelItemView.findViewById(R.id.vip_level_tv);
    vipLevelView.setOnClickListener(this);
    classLevelLayout = (ViewGroup) levelItemView.findViewById(R.id.ll_class_level);
    classImage = (ImageView) levelItemView.findViewById(R.id.personal_class_img);
    classNameText = (TextView) levelItemView.findViewById(R.id.personal_class_name_tv);
    classLevelLayout.setOnClickListener(this);
    blackItemView = (ViewGroup) inflater.inflate(R.layout.item_user_black, levelFlipper, false);
    blackNameText = (TextView) blackItemView.findViewById(R.id.black_name);
    blackLogoImage = (RoundImageView) blackItemView.findViewById(R.id.black_logo);
    // The presenter is fetched only when an account id was given.
    if (userId != null) {
      snsBindPresenter = SnsBindPresenter.getInstance();
    }
  }

  /**
   * Largest line count reported so far for the broadcast detail text; 0 means none yet, and
   * expanding then falls back to five lines.
   */
  private int expandedLines = 0;
  /**
   * Created with the looper of the thread that constructs the view, so both messages run on that
   * thread.
   */
  Handler handler = new Handler() {
    @Override
    public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      // 0: collapse the next-live title, 2: line count of the broadcast detail text
      if (msg.what == 0) {
        // Drops every pending message on this handler, so a collapse queued twice starts only one
        // animation.
        handler.removeCallbacksAndMessages(null);
        if (nextLiveLayout != null) {
          int titleWidth = nextLiveTitle.getMeasuredWidth();
          // An unmeasured title reports width 0 and cannot be shrunk, so it is hidden at once.
          if (titleWidth <= 0) {
            if (nextLiveTitle != null) {
              nextLiveTitle.setVisibility(View.GONE);
            }

            return;
          }
          final ConstraintLayout.LayoutParams layoutParams =
              (ConstraintLayout.LayoutParams) nextLiveTitle.getLayoutParams();
          // Shrinks the width linearly from its measured value to 0 over 250 ms, for example 180
          // px to 0, and reassigns the params each frame so the layout updates.
          widthAnimator = ValueAnimator.ofInt(titleWidth, 0);
          widthAnimator.setDuration(250);
          widthAnimator.setInterpolator(new LinearInterpolator());
          widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
              if (layoutParams != null) {
                layoutParams.width = (int) animation.getAnimatedValue();
                nextLiveTitle.setLayoutParams(layoutParams);
              } else {
                // With no existing params, a new wrap-height params object is made on every frame.
                nextLiveTitle.setLayoutParams(
                    new ConstraintLayout.LayoutParams(
                        (int) animation.getAnimatedValue(), ViewGroup.LayoutParams.WRAP_CONTENT));
              }
            }
          });
          // The title is invisible while it shrinks and gone once the animation ends or is
          // cancelled, so it never springs back to full width.
          widthAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationCancel(Animator animation) {
              super.onAnimationCancel(animation);
              if (nextLiveTitle != null) {
                nextLiveTitle.setVisibility(View.GONE);
              }
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              if (nextLiveTitle != null) {
                nextLiveTitle.setVisibility(View.GONE);
              }
            }

            @Override
            public final void onAnimationStart(Animator animation) {
              super.onAnimationStart(animation);
              if (nextLiveTitle != null) {
                nextLiveTitle.setVisibility(View.INVISIBLE);
              }
            }
          });
          widthAnimator.start();
        }
      } else if (msg.what == 2) {
        // Ignores a count smaller than one already seen, for example 5 then 3 keeps 5, so a count
        // taken after the text was capped at three lines cannot switch the expander off.
        if ((int) msg.obj < expandedLines) {
          return;
        }
        expandedLines = (int) msg.obj;
        // More than three lines makes the text collapsible: a 5-line text is capped at 3 and shows
        // the arrow, while a 3-line text shows in full with no arrow.
        if ((int) msg.obj > 3) {
          expandable = true;
          expandImage.setVisibility(VISIBLE);
          broadcastDetailText.setMaxLines(3);
        } else {
          expandable = false;
          expandImage.setVisibility(GONE);
        }
      }
    }
  };

  /**
   * 更新刷新入口
   */
  public final void refreshNextLiveEntry() {
    // There are four states in order: a live video shows the flashing live entry; a future
    // liveTime shows the scheduled date; the viewer's own profile shows the set-time prompt;
    // anything else hides the entry.
    if (videoInfo != null && accountInfo != null) {
      if (handler != null) {
        // Drops any collapse that an earlier showNextBroadcast queued, so it cannot animate the
        // title of the live state.
        handler.removeCallbacksAndMessages(null);
      }
      nextLiveLayout.setVisibility(VISIBLE);
      nextLiveLayout.setBackgroundResource(R.drawable.transparent_drawable);
      nextLiveTitle.setVisibility(GONE);

      // videoId wins over hostVid; with neither set, the time text keeps whatever it showed
      // before.
      if (!TextUtils.isEmpty(accountInfo.videoId)) {
        nextLiveTime.setText(R.string.home_follow_item_tip);
      } else if (!TextUtils.isEmpty(accountInfo.hostVid)) {
        nextLiveTime.setText(R.string.live_beam_guest);
      }

      nextLiveTime.setVisibility(VISIBLE);
      nextLiveAnim.setVisibility(VISIBLE);
      nextLiveIcon.setVisibility(INVISIBLE);
      nextLiveLayout.setFlashed(true);
    } else if (accountInfo != null
        && accountInfo.liveTime > 0
        && System.currentTimeMillis() / 1000 < accountInfo.liveTime) {
      showNextBroadcast(DateTimePickerDialog.formatForLocale(
                  DateTimePickerDialog.formatTimestamp(accountInfo.liveTime * 1000)));
    } else if (TextUtils.equals(userId, AccountManager.getInstance().getAccountId())) {
      nextLiveLayout.setVisibility(VISIBLE);
      nextLiveLayout.setFlashed(false);
      nextLiveLayout.setBackgroundResource(R.drawable.transparent_drawable);
      nextLiveTitle.setVisibility(VISIBLE);
      nextLiveTitle.setText(
          BloodEyeApplication.getAppContext().getString(R.string.other_page_set_time_title));
      nextLiveIcon.setImageResource(R.drawable.ic_anchor_arrow_right_white);
      if (LanguageUtil.isRtl()) {
        nextLiveLayout.setBackgroundResource(R.drawable.others_page_broadcast_rtl);
      } else {
        nextLiveLayout.setBackgroundResource(R.drawable.others_page_broadcast_ltr);
      }
    } else {
      nextLiveLayout.setVisibility(GONE);
    }
  }

  /**
   * A non-null video switches the entry to the live state; null lets it fall back to the schedule
   * states.
   */
  public void setVideoDataInfo(VideoDataInfo info) {
    this.videoInfo = info;
    refreshNextLiveEntry();
  }

  /**
   * expanded tracks the detail text's toggle; expandable is set only by message 2, and until then
   * taps on the text do nothing.
   */
  private boolean expanded = false;
  private boolean expandable = false;

  /**
   * Shows the scheduled state with an already formatted date, then queues message 0 so the title
   * collapses after three seconds, leaving the clock icon and the date.
   */
  final void showNextBroadcast(String date) {
    if (nextLiveLayout != null) {
      PostALGDataUtil.postEvent(4016);
      nextLiveLayout.setVisibility(VISIBLE);
      nextLiveLayout.setFlashed(false);
      if (LanguageUtil.isRtl()) {
        nextLiveLayout.setBackgroundResource(R.drawable.others_page_broadcast_rtl);
      } else {
        nextLiveLayout.setBackgroundResource(R.drawable.others_page_broadcast_ltr);
      }
      nextLiveTitle.setVisibility(VISIBLE);
      nextLiveTitle.setText(
          BloodEyeApplication.getAppContext().getString(R.string.other_page_next_broadcast));
      nextLiveIcon.setImageResource(R.drawable.others_page_live_clock_ico);
      nextLiveTime.setText(date);
      nextLiveTime.setVisibility(VISIBLE);
      handler.sendEmptyMessageDelayed(0, 3000);
    }
  }

  /**
   * Static join point for this class's onClick, built once and reused for every click.
   */
  private static final JoinPoint.StaticPart clickJoinPoint;

  static  {
    Factory localFactory = new Factory("AnchorHeaderLayout.java", AnchorHeaderLayout.class);
    clickJoinPoint = localFactory.makeSJP("method-execution", localFactory.
              makeMethodSig("1", "onClick", "com.cmcm.user.view.AnchorHeaderLayout", "android.view.View", "view", "", "void"), 702);
  }

  /**
   * Same wrapper as the family listener: the aspect is notified in finally, and anything
   * handleClick throws is rethrown unchecked.
   */
  @Override
  public void onClick(View paramView) {
    try {
      JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, paramView);
      try {
        handleClick(paramView);
      } finally {
        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  final void handleClick(View paramView) {
    // Ids without a case return with no action; every case returns on its own.
    switch (paramView.getId()) {
    default:
      return;
    case R.id.tv_user_num:
      // Three taps within five seconds show and copy the short id.
      if (lastTapTime == 0) {
        lastTapTime = System.currentTimeMillis();
        ++tapCount;
        return;
      }
      if (System.currentTimeMillis() - lastTapTime < 5000) {
        ++tapCount;
        if (tapCount >= 3) {
          if (accountInfo != null) {
            String shortId = accountInfo.shortId;
            ToastUtils.show(context, shortId, 0);
            ClipboardManager cm =
                (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("short_id", shortId);
            cm.setPrimaryClip(mClipData);
          }
          // The counters reset after the third tap even when accountInfo is null and nothing was
          // copied.
          tapCount = 0;
          lastTapTime = 0;
        }
      } else {
        tapCount = 0;
        lastTapTime = 0;
      }
      return;
    case R.id.txt_fans_num:  //粉丝列表
      // The follower list opens only when isShowOff is 1.
      if (accountInfo.isShowOff == 1) {
        FavorActivity.startWithAccount(context, UserUtils.PageKind.FOLLOWERS,
          accountInfo, 3);
      }
      return;
    case R.id.txt_following_num: //已关注列表
      if (accountInfo.isShowOff == 1) {
        new BaseTracerImpl("kewl_40007").report();
        FavorActivity.startWithAccount(context, UserUtils.PageKind.FOLLOWING,
          accountInfo, 3);
      }
      return;
    // The four social cases differ only in the tracer kid and the network code: each opens the
    // handle stored in the tapped view's tag.
    case R.id.img_facebook: {
      BaseTracer tracer = new BaseTracerImpl("kewl_broadcast_profileother");
      tracer.putInt("kid", 8);
      tracer.report();
      ActivityAct.launchSocialPage(context, (String)paramView.getTag(),
        TransferUtil.typeToSnsName("101"));
      PostALGDataUtil.postEvent(4004);
      return;
    }
    case R.id.img_twitter: {
      BaseTracer tracer = new BaseTracerImpl("kewl_broadcast_profileother");
      tracer.putInt("kid", 6);
      tracer.report();
      ActivityAct.launchSocialPage(context, (String)paramView.getTag(),
        TransferUtil.typeToSnsName("103"));
      PostALGDataUtil.postEvent(4004);
      return;
    }
    case R.id.img_youtube: {
      BaseTracer tracer = new BaseTracerImpl("kewl_broadcast_profileother");
      tracer.putInt("kid", 4);
      tracer.report();
      ActivityAct.launchSocialPage(context, (String)paramView.getTag(),
        TransferUtil.typeToSnsName("102"));
      PostALGDataUtil.postEvent(4004);
      return;
    }
    case R.id.img_ins: {
      BaseTracer tracer = new BaseTracerImpl("kewl_broadcast_profileother");
      tracer.putInt("kid", 2);
      tracer.report();
      ActivityAct.launchSocialPage(context, (String)paramView.getTag(),
        TransferUtil.typeToSnsName("105"));
      PostALGDataUtil.postEvent(4004);
      return;
    }
    case R.id.next_live_layout:
      // A live video opens the player; otherwise only the profile owner gets the time picker, and
      // other viewers get nothing.
      if (videoInfo != null) {
        CMVideoPlayerFragment.launch(
          context, videoInfo, null, null, 2, -1,
          videoSource, videoSourceSub);
      } else if (TextUtils.equals(
        accountInfo.uid,
        AccountManager.getInstance().getAccountId())) {
        DateTimePickerDialog dialog =
          DateTimePickerDialog.create(context);
        dialog.onTimeSelectedListener =
          new DateTimePickerDialog.OnTimeSelectedListener()
          {
            @Override
            public final void onTimeSelect(String date, long time)
            {
              // An empty date means nothing was picked, so nothing is reported or saved.
              if (!TextUtils.isEmpty(date)) {
                // The picker returns milliseconds; the value is stored as seconds to match the
                // liveTime checks in refreshNextLiveEntry.
                long sec = time / 1000;
                new DualTracerImpl("kewl_set_time")
                  .setPrimaryEnabled(true)
                  .setSecondaryEnabled(false)
                  .setRealtime(true)
                  .putString("uid", userId)
                  .putLong("set_time", sec)
                  .putShort("source", (short) 2)
                  .report();
                if (nextLiveLayout != null) {
                  showNextBroadcast(date);
                }
                // The account object is changed before the edit request; the account manager is
                // updated only when the request returns result code 1.
                accountInfo.liveTime = sec;
                AccountActionUtil.editAccountInfo(accountInfo,
                  new AsyncActionCallback() {
                    @Override
                    public final void onResult(int resultCode,
                                               Object additionInfo) {
                      if (resultCode == 1) {
                        AccountManager.getInstance().updateAccount(accountInfo);
                        PostALGDataUtil.postEvent(4018);
                      } else {
                        ToastUtils.showResource(context,
                          R.string.notwork_error,
                          Toast.LENGTH_SHORT);
                      }
                    }
                  });
              }
            }
          };
        dialog.show();
        PostALGDataUtil.postEvent(4017);
      }
      return;
    case R.id.about_me:
    case R.id.expand_txt:
    case R.id.next_broadcast_detail:
      // Expanding shows up to expandedLines lines, for example 7 when 7 were reported; collapsing
      // caps the text at 3 again.
      if (expandable) {
        if (expanded) {
          expanded = false;
          expandImage.setImageResource(
            R.drawable.ic_arrow_down_black);
          broadcastDetailText.setMaxLines(3);
        } else {
          expanded = true;
          expandImage.setImageResource(
            R.drawable.ic_arrow_up_black);
          if (expandedLines == 0) {
            expandedLines = 5;
          }
          broadcastDetailText.setMaxLines(expandedLines);
        }
      }
      return;
    case R.id.vip_level_tv:
      // Opens the signed-in user's VIP page, not the profile owner's.
      ActivityAct.launchUrl(context, AccountManager.getInstance()
        .getCurrentInfo().vipLevelInfo.getVipPageUrl(),
        true);
      return;
    case R.id.txt_level:
      LevelActivity.launch(context);
      return;
    case R.id.ll_class_level:
      // Uses the profile owner's uid, unlike the VIP case above.
      ActivityAct.launchUrlWithTitle(context,
        ClassLevelUtil.getStarIndexUrlWithUid(accountInfo.uid), "");
      return;
    case R.id.anchor_vip_img:
      VipActivity.start(context);
      return;
    case R.id.txt_diamond_num:
      PostALGDataUtil.postEvent(4019);
      if (accountInfo != null) {
        TopContributionAct.startWithDetails(this.context,
          accountInfo.uid,
          accountInfo.nickname,
          accountInfo.face);
        BaseTracer tracer = new BaseTracerImpl("kewl_topfans_show")
          .putString("hostid", accountInfo.uid);
        tracer.putInt("kid", 2);
        tracer.report();
      }
      return;
    }
  }

  @Override
  public final void resizeHeader(int height, int minHeight) {
    if (headerView != null) {
      headerView.getLayoutParams().height = height;
      headerView.requestLayout();
    }
    if (photoBanner != null) {
      int bannerHeight = height - minHeight;
      photoBanner.getLayoutParams().height = bannerHeight;
      photoBanner.setBannerHeight(bannerHeight);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Releases the banner and cancels any running collapse, which hides the title through
    // onAnimationCancel.
    super.onDetachedFromWindow();
    if (photoBanner != null) {
      photoBanner.release();
    }
    if (widthAnimator != null) {
      widthAnimator.cancel();
      widthAnimator = null;
    }
  }

  /**
   * Read only when the family entry is clicked; a null list makes that click do nothing.
   */
  public void setGroupList(List<GroupDetailBo> groupList) {
    this.groupList = groupList;
  }

  // Rethrows any throwable without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, so checked throwables pass the compiler;
    // the erased cast performs no check.
    throw (T) thrown;
  }

}
