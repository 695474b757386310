/*
 * Shows the broadcaster's end-of-live page. The end code passed through newInstance decides
 * between a short error screen and the result page, whose pager, level bar, experience text and
 * next-broadcast time are filled from a NewUpLiveEndBean. For the result page, onViewCreated
 * configures the presenter with the live id, a watchdog thread and a live-info query. The
 * presenter answers through showLiveEnd or showError, which hop onto the fragment's Handler before
 * touching views. Time on the page is carried across state saves in stayTime. The save-replay
 * checkbox is the shared state read by isReplaySaveOff, shouldDeleteReplay and the report sent
 * from onDestroy.
 */
package com.cmcm.cmlive.activity.uplivend.fragment;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.CMHandlerThread;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.dialog.datepicker.DateTimePickerDialog;
import com.cmcm.cmlive.activity.event.RatingMsgEvent;
import com.cmcm.cmlive.activity.fragment.LiveResultStat;
import com.cmcm.cmlive.activity.fragment.ShareBaseFragment;
import com.cmcm.cmlive.activity.uplivend.bean.NewUpLiveEndBean;
import com.cmcm.cmlive.activity.uplivend.presenter.NewUpLiveEndPresenter;
import com.cmcm.cmlive.activity.uplivend.presenter.NewUpLiveEndPresenter.LiveInfoCallback;
import com.cmcm.cmlive.activity.uplivend.presenter.NewUpLiveEndPresenter.WatchdogHandler;
import com.cmcm.cmlive.activity.uplivend.presenter.NewUpLiveEndView;
import com.cmcm.cmlive.activity.uplivend.report.UpLiveEndReport;
import com.cmcm.cmlive.activity.uplivend.widget.UpLiveEndPagerView;
import com.cmcm.live.utils.Blur;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.UserForbidBO;
import com.cmcm.user.account.social.presenter.UpTo9Event;
import com.cmcm.user.checkin.presenter.utils.CheckInUtil;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.login.view.ui.ForbidUserDialog;
import com.cmcm.user.view.LevelView;
import com.cmcm.util.ClassLevelUtil;
import com.cmcm.util.LanguageUtil;
import com.cmcm.util.UserUtils;
import com.cmcm.view.ServerFrescoImage;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;

import de.greenrobot.event.EventBus;

/**
 * The host activity is cast to UpLiveActivity in onCreate, so only that activity can host this
 * fragment; its live id and viewer total feed the reports sent here.
 */
public class NewUpLiveEndFragment extends ShareBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, NewUpLiveEndView {
  private int errorCode;
  private String errorMsg;
  private int sdkType;
  private int serverCode;
  private int liveTime;
  private int vtype = 1;
  /**
   * Read only in onViewCreated to pick the birthday background, so it must be set before the view
   * is created.
   */
  public boolean isBirthday = false;
  /**
   * Level that triggers the level-up event in bindLiveEndData: 2 when CommonConflict.enabled is
   * set at class load, otherwise 9.
   */
  public static int upToLevelNine = CommonConflict.enabled ? 2 : 9;

  private CheckBox saveReplayCheckBox;
  private TextView nextTimeTitleText;
  private TextView nextStartUpLiveText;
  private TextView currentLevelText;
  private TextView expProgressText;
  private TextView nextLevelText;
  private LevelView levelView;
  private View normalLayoutScroll;
  private View errorLayout;
  /**
   * Wall-clock millis of the first onStart; onStart only fills it while it is still zero, so it is
   * set once per instance.
   */
  private long startTime;
  /**
   * Millis spent on the page by an earlier instance, restored from the "stay_time" key and added
   * to the current stretch in onDestroy.
   */
  private long stayTime;
  UpLiveActivity activity;
  private View closeButton;
  private View errorCloseButton;
  private TextView errorDescText;
  ImageView videoEndBg;
  Bitmap blurredBitmap;
  private View backgroundView;
  private ServerFrescoImage birthdayBackground;
  private UserForbidBO forbidMsg;
  /**
   * Rating from the last bound bean; stays 0 if no data arrived, and is posted as a RatingMsgEvent
   * on destroy.
   */
  private int ratingValue;
  private NewUpLiveEndPresenter presenter;
  UpLiveEndPagerView pagerView;

  public NewUpLiveEndFragment() {
  }

  /**
   * Packs the arguments under the "args_*" keys that onCreate reads back; timeStr is stored as the
   * live time under "args_live_time".
   */
  public static NewUpLiveEndFragment newInstance(int vtype, int errorCode, int sdkType, int serverCode, int timeStr, String errorMsg, UserForbidBO forbidMsg) {
    NewUpLiveEndFragment fragment = new NewUpLiveEndFragment();
    Bundle args = new Bundle();
    args.putInt("args_vtype", vtype);
    args.putInt("args_error", errorCode);
    args.putInt("args_sdk_type", sdkType);
    args.putInt("args_server_code", serverCode);
    args.putInt("args_live_time", timeStr);
    args.putString("args_error_msg", errorMsg);
    args.putParcelable("args_forbid_msg", forbidMsg);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Missing arguments fall back to vtype 1, zero codes and time, an empty message and a null
   * forbid object.
   */
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = (UpLiveActivity)this.getActivity();
    Bundle args = this.getArguments();
    if(args != null) {
      this.vtype = args.getInt("args_vtype", 1);
      this.errorCode = args.getInt("args_error", 0);
      this.errorMsg = args.getString("args_error_msg", "");
      this.sdkType = args.getInt("args_sdk_type", 0);
      this.serverCode = args.getInt("args_server_code", 0);
      this.liveTime = args.getInt("args_live_time", 0);
      this.forbidMsg = (UserForbidBO)args.getParcelable("args_forbid_msg");
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_new_up_live_end_record, container, false);
    return view;
  }

  /**
   * Reads the same key as onViewStateRestored, so restoring twice leaves the same value.
   */
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if(savedInstanceState != null) {
      this.stayTime = savedInstanceState.getLong("stay_time");
    }

  }

  public void onStart() {
    super.onStart();
    if(this.startTime <= 0L) {
      this.startTime = System.currentTimeMillis();
    }
  }

  @Override
  public final boolean isViewVisible() {
    return this.isVisible();
  }

  /** Whether the ended live allowed calls (set by the live activity). */
  public boolean vcallEnabled;

  /** The replay goes when the host turned saving off, on the page or through the presenter. */
  public final boolean shouldDeleteReplay() {
    // Either source alone makes this true: the flag copied onto the presenter from the checkbox
    // when it was configured, or the checkbox being unchecked now.
    return (this.presenter != null && this.presenter.deleteReplay) || this.isReplaySaveOff();
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.pagerView = (UpLiveEndPagerView)view.findViewById(R.id.new_uplive_end_pager_view);
    if(this.pagerView != null) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.pagerView.getLayoutParams();
      // Pager width is the screen width minus 24dp on each side, and its height is 1.07 times
      // that. On a 1080px screen at 3x density this gives 1080 − 2·72 = 936 wide and (int)1001.52
      // = 1001 tall.
      params.width = DimenUtils.getScreenWidth() - DimenUtils.dpToPx(24.0F) * 2;
      params.height = (int)((double)params.width * 1.07D);
    }

    this.errorDescText = (TextView)view.findViewById(R.id.txt_error_desc);
    this.videoEndBg = (ImageView)view.findViewById(R.id.video_end_bg);
    this.nextTimeTitleText = (TextView)view.findViewById(R.id.new_uplive_end_next_time_title);
    this.nextStartUpLiveText = (TextView)view.findViewById(R.id.new_uplive_end_next_start_uplive);
    this.normalLayoutScroll = view.findViewById(R.id.new_uplive_end_normal_layout_scroll);
    this.errorLayout = view.findViewById(R.id.new_uplive_end_error_layout);
    this.saveReplayCheckBox = (CheckBox)view.findViewById(R.id.new_uplive_end_save_replay_button);
    this.levelView = (LevelView)view.findViewById(R.id.new_uplive_end_level_view);
    this.currentLevelText = (TextView)view.findViewById(R.id.new_uplive_end_tv_current_level);
    this.expProgressText = (TextView)view.findViewById(R.id.new_uplive_end_ex_progress_text);
    this.nextLevelText = (TextView)view.findViewById(R.id.new_uplive_end_tv_next_level);
    view.findViewById(R.id.new_uplive_end_next_layout).setOnClickListener(this);
    view.findViewById(R.id.new_uplive_end_level_layout).setOnClickListener(this);
    view.findViewById(R.id.new_uplive_end_share).setOnClickListener(this);
    this.closeButton = view.findViewById(R.id.new_uplive_end_close);
    this.closeButton.setOnClickListener(view1 -> this.onCloseClicked(view1));
    this.errorCloseButton = view.findViewById(R.id.new_uplive_end_error_close);
    this.errorCloseButton.setOnClickListener(view1 -> this.onErrorCloseClicked(view1));
    this.saveReplayCheckBox.setOnCheckedChangeListener(this);
    // Colours the checkbox label from its inflated state, because no change event has fired yet.
    this.setSaveReplayTextColor(this.isReplaySaveOff());
    this.backgroundView = view.findViewById(R.id.view_background);
    this.birthdayBackground = (ServerFrescoImage)view.findViewById(R.id.view_birthday_background);
    if(this.isBirthday) {
      this.backgroundView.setBackgroundResource(R.drawable.bg_uplive_end_brithday);
      this.birthdayBackground.setVisibility(View.VISIBLE);
      this.birthdayBackground.displayImageByTag("bg_uplive_end_birthday.png");
      FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams)this.birthdayBackground.getLayoutParams();
      // Layout params may be absent before the view is attached, so fresh square params are
      // created; otherwise the existing ones are resized to a screen-width square.
      if(bgParams == null){
        bgParams = new FrameLayout.LayoutParams(DimenUtils.getScreenWidth(), DimenUtils.getScreenWidth());
      }else{
        bgParams.width = DimenUtils.getScreenWidth();
        bgParams.height = DimenUtils.getScreenWidth();
      }
      this.birthdayBackground.setLayoutParams(bgParams);
    } else {
      this.backgroundView.setBackgroundColor(-872415232);
      this.birthdayBackground.setVisibility(View.GONE);
    }

    // Builds the backdrop from the current user's avatar. A loaded bitmap is blurred with radius 5
    // and faded in over 200 ms; a null bitmap or a failed load fades in a plain background colour
    // instead.
    CommonsSDK.loadImage(AccountManager.getInstance().getCurrentInfo().face, new ImageUtils.LoadImageCallback() {
      @Override
      public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
        if(bitmap != null) {
          NewUpLiveEndFragment.this.blurredBitmap = Blur.blurBitmap(bitmap, 5);
          NewUpLiveEndFragment.this.videoEndBg.setVisibility(View.VISIBLE);
          NewUpLiveEndFragment.this.videoEndBg.setImageBitmap(NewUpLiveEndFragment.this.blurredBitmap);
          NewUpLiveEndFragment.this.videoEndBg.setAlpha(0.0F);
          NewUpLiveEndFragment.this.videoEndBg.animate().alpha(1.0F).setDuration(200L).start();
        } else {
          NewUpLiveEndFragment.this.videoEndBg.setVisibility(View.VISIBLE);
          NewUpLiveEndFragment.this.videoEndBg.setBackgroundColor(-16777216);
          NewUpLiveEndFragment.this.videoEndBg.setAlpha(0.0F);
          NewUpLiveEndFragment.this.videoEndBg.animate().alpha(1.0F).setDuration(200L).start();
        }

      }

      @Override
      public final void onLoadingFailed(String s, View view, FailReason failReason) {
        NewUpLiveEndFragment.this.videoEndBg.setVisibility(View.VISIBLE);
        NewUpLiveEndFragment.this.videoEndBg.setBackgroundColor(-16777216);
        NewUpLiveEndFragment.this.videoEndBg.setAlpha(0.0F);
        NewUpLiveEndFragment.this.videoEndBg.animate().alpha(1.0F).setDuration(200L).start();
      }
    });
    // Created before the code checks, so onClick and onDestroy can read it on error screens too.
    // Only the normal branch below gives it a live id and a thread.
    this.presenter = new NewUpLiveEndPresenter(this);
    int code = this.errorCode;
    // Both stats go out for every end code, before the branch below picks a screen.
    LiveResultStat.reportSourceCode(code, this.activity.getLiveId());
    LiveResultStat.reportByType(this.activity.getLiveId(), this.liveTime, this.vtype, this.sdkType, code, this.serverCode, this.errorMsg);
    // Codes 6, 2 and 15 fall to the final else and show the network-error text. Codes 7, 13 and 8
    // show their own text at 18sp. Code 3 shows the error layout plus, if a forbid object came in,
    // a ForbidUserDialog. Any other code opens the result page.
    if(code != 6 && code != 2 && code != 15) {
      if(code == 7) {
        this.errorDescText.setTextSize(1, 18.0F);
        this.errorDescText.setText(R.string.live_end_desc_error_camera_error);
        this.showErrorLayout(false);
        return;
      }

      if(code == 13) {
        this.errorDescText.setTextSize(1, 18.0F);
        this.errorDescText.setText(R.string.live_end_desc_error_device_low);
        this.showErrorLayout(false);
        return;
      }

      if(code == 3) {
        this.showErrorLayout(false);
        if(this.isActivityAlive()) {
          if(this.forbidMsg != null) {
            // An empty error message falls back to the generic deleted text, which is then written
            // into the forbid object the dialog shows.
            String log = TextUtils.isEmpty(errorMsg) ? ApplicationDelegate.getContext().getString(R.string.uplive_end_desc_error_deleted) : this.errorMsg;
            this.forbidMsg.text = log;
            // A non-positive type is replaced with 3, so type 0 opens the dialog as type 3.
            int type = this.forbidMsg.type > 0 ? this.forbidMsg.type : 3;
            ForbidUserDialog dialog1 = new ForbidUserDialog(this.hostActivity, this.forbidMsg, type);
            dialog1.show();
          }
          return;
        }
        return;
      } else if(code == 8) {
        this.errorDescText.setTextSize(1, 18.0F);
        this.errorDescText.setText(R.string.live_end_desc_error_audio_error);
        this.showErrorLayout(false);
        return;
      } else {
        // Passing true here means the normal result page, not an error; see showErrorLayout.
        this.showErrorLayout(true);
        if(this.presenter != null) {
          String vid = this.activity.getLiveId();
          boolean isOff = this.isReplaySaveOff();
          this.presenter.videoId = vid;
          this.presenter.deleteReplay = isOff;
          // Starts a dedicated thread whose WatchdogHandler receives message 1 after one second;
          // onDestroy quits this thread.
          this.presenter.handlerThread = new CMHandlerThread("NewUpLiveEndFragmentThread");
          this.presenter.handlerThread.start();
          this.presenter.handler = new WatchdogHandler(this.presenter, this.presenter.handlerThread.getLooper());
          this.presenter.handler.sendEmptyMessageDelayed(1, 1000L);
          // The live-info query gets the same id and replay flag that were just stored on the
          // presenter.
          NetVideoStatUtils.queryLiveInfo(vid, 0, new LiveInfoCallback(this.presenter, vid, isOff), null);
        }

        // When the account refresh answers, reports the page as shown with result 1 on success and
        // 2 otherwise. The report is skipped if the activity is already gone.
        AccountActionUtil.queryAccountInfo(new AsyncActionCallback() {
          @Override
          public final void onResult(int result, Object msg) {
            if(!NewUpLiveEndFragment.this.isActivityAlive()) {
              return;
            }
            if(result == 1) {
              UpLiveEndReport.reportPageShow((short)1, NewUpLiveEndFragment.this.activity.getViewerTotal(),
             isBirthday, pagerView == null ? "" : pagerView.getFraction(), activity);
            } else {
              UpLiveEndReport.reportPageShow((short)2, activity.getViewerTotal(),
             isBirthday, pagerView == null ? "" : pagerView.getFraction(), activity);
            }

          }
        });
        return;
      }
    }else{
      this.errorDescText.setText(R.string.live_end_desc_error_net_error);
      this.errorDescText.setTextSize(1, 18.0F);
      this.showErrorLayout(false);
    }
  }

  /**
   * Both close buttons only finish the host activity; the end-of-page reports then run from
   * onDestroy.
   */
  private void onErrorCloseClicked(View view) {
    UpLiveActivity activity = this.activity;
    if(activity != null) {
      activity.finish();
    }
  }

  private void onCloseClicked(View view) {
    UpLiveActivity activity = this.activity;
    if(activity != null) {
      activity.finish();
    }
  }

  /**
   * Feeds each animated fraction from bindLiveEndData into the level bar, for example 0.15 halfway
   * through a 0-to-0.3 run.
   */
  private void updateLevelProgress(ValueAnimator valueAnimator) {
    float currentValue = ((Float)valueAnimator.getAnimatedValue()).floatValue();
    if(this.levelView != null) {
      this.levelView.setProgress(currentValue);
    }
  }

  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if(savedInstanceState != null) {
      this.stayTime = savedInstanceState.getLong("stay_time");
    }

  }

  /**
   * Stores the millis since startTime under "stay_time"; onDestroy of the next instance adds the
   * restored value to its own count.
   */
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong("stay_time", System.currentTimeMillis() - this.startTime);
  }

  public void onResume() {
    super.onResume();
  }

  public void onDestroyView() {
    super.onDestroyView();
  }

  public void onDestroy() {
    super.onDestroy();
    // Runs 200 ms later on the fragment's Handler and drops the reference to the blurred bitmap
    // only while the activity is still alive.
    this.handler.postDelayed(() -> {
      if(NewUpLiveEndFragment.this.isActivityAlive()) {
        if(NewUpLiveEndFragment.this.blurredBitmap != null && !NewUpLiveEndFragment.this.blurredBitmap.isRecycled()) {
          NewUpLiveEndFragment.this.blurredBitmap = null;
        }
      }
    }, 200L);
    // Quits the watchdog thread created for the result page. On error screens that thread was
    // never created, so only the null reference is written.
    if(this.presenter != null) {
      if(this.presenter.handlerThread != null) {
        this.presenter.handler.removeCallbacks(null);
        this.presenter.handlerThread.quitSafely();
      }
      this.presenter.handlerThread = null;
    }

    // Posts the rating from the bound bean, or 0 when none arrived.
    EventBus.getDefault().post(new RatingMsgEvent(this.ratingValue));
    // Total stay is this instance's time since its first onStart plus the restored time: 30000 ms
    // now plus 12000 restored reports 42000.
    UpLiveEndReport.reportStayTime(System.currentTimeMillis() - this.startTime + this.stayTime);
    // Reports 1 when the replay is not being saved and 2 when it is.
    UpLiveEndReport.reportReplaySave(this.isReplaySaveOff() ? (byte)1 : 2);
  }

  /**
   * The flag means "normal page". True hides the error layout and its close button and shows the
   * scrollable result page. False shows the error layout, reports the page with result 2 and
   * unchecks save-replay, so isReplaySaveOff and shouldDeleteReplay then return true.
   */
  private void showErrorLayout(boolean isError) {
    if(isError) {
      this.errorLayout.setVisibility(View.GONE);
      this.errorCloseButton.setVisibility(View.GONE);
      this.closeButton.setVisibility(View.VISIBLE);
      this.normalLayoutScroll.setVisibility(View.VISIBLE);
    } else {
      int viewV = this.activity.getViewerTotal();
      UpLiveEndReport.reportPageShow((short)2, viewV,
     isBirthday, pagerView == null ? "" : pagerView.getFraction(), activity);
      this.errorLayout.setVisibility(View.VISIBLE);
      this.normalLayoutScroll.setVisibility(View.GONE);
      this.errorDescText.setVisibility(View.VISIBLE);
      this.errorCloseButton.setVisibility(View.VISIBLE);
      this.closeButton.setVisibility(View.GONE);
      this.saveReplayCheckBox.setChecked(false);
    }

  }

  /**
   * False before the view exists, because the checkbox is still null then.
   */
  public final boolean isReplaySaveOff() {
    return this.saveReplayCheckBox != null && !this.saveReplayCheckBox.isChecked();
  }

  /**
   * Three click targets are wired in onViewCreated: share, the next-broadcast row and the level
   * row.
   */
  public void onClick(View v) {
    if(v.getId() == R.id.new_uplive_end_share) {
      IMStateMachine imStateMachine = this.activity.imStateMachine;

      // Passes the presenter's video info and the state machine's share count, or 0 when there is
      // no state machine.
      LiveEndShareFragment shareFragment = LiveEndShareFragment.newInstance(this.activity, this.presenter.videoInfo, imStateMachine != null ? imStateMachine.shareCount : 0);
      shareFragment.show(this.getFragmentManager());
    } else {
      DateTimePickerDialog pickerDialog;
      if(v.getId() == R.id.new_uplive_end_next_layout) {
        pickerDialog = DateTimePickerDialog.create(this.activity);
        // The chosen description and time go to updateNextStartTime.
        pickerDialog.onTimeSelectedListener = (desc, time) -> {
          this.updateNextStartTime(desc, time);
        };
        pickerDialog.show();
      } else if(v.getId() == R.id.new_uplive_end_level_layout) {
        // Logs event 1521, opens the star-level page, resets the level-change config value to 0
        // and posts a check-in success event.
        PostALGDataUtil.postEvent(1521);
        ActivityAct.openWebPage(this.getContext(), ClassLevelUtil.getStarIndexUrl(), "");
        ConfigManager configManager = ConfigManager.getInstance();
        configManager.putInt("cofig_class_level_change", 0);
        de.greenrobot.event.EventBus.getDefault().post(CheckInUtil.CheckInStatus.SUCCESS);
      }
    }
  }

  /**
   * Ignores an empty description. Otherwise it shows the description, stores the time on the
   * current account in seconds and saves the account remotely.
   */
  private void updateNextStartTime(String desc, long time) {
    if(!TextUtils.isEmpty(desc)) {
      // The picker gives millis and the account stores seconds, so 5000 ms becomes 5.
      final long seconds = time / 1000L;
      if(this.nextStartUpLiveText != null) {
        this.setNextTimeText(desc);
      }

      // The local account is changed before the request, so it keeps the new time even when the
      // save fails and only a toast is shown.
      AccountManager.getInstance().getCurrentInfo().liveTime = seconds;
      AccountActionUtil.editAccountInfo(AccountManager.getInstance().getCurrentInfo(), new AsyncActionCallback() {
        @Override
        public final void onResult(int result, Object msg) {
          // On success the account is persisted through AccountManager and the chosen seconds are
          // reported.
          if(result == 1) {
            AccountManager.getInstance().updateAccount(AccountManager.getInstance().getCurrentInfo());
            UpLiveEndReport.reportNextLiveTime(seconds);
          } else {
            ToastUtils.showResource(NewUpLiveEndFragment.this.activity, R.string.notwork_error, 0);
          }

        }
      });
    }
  }

  /**
   * Receives the fetched bean. Binding is posted to the fragment's Handler so views change on the
   * thread that built the fragment; a null bean leads to the repeated error toasts.
   */
  @Override
  public final void showLiveEnd(NewUpLiveEndBean bean) {
    final NewUpLiveEndBean finalBean = bean;
    this.handler.post(() -> NewUpLiveEndFragment.this.bindLiveEndData(finalBean));
  }

  /**
   * Sets the next-broadcast title and puts a clock icon at the start of the time text.
   */
  private void setNextTimeText(String content) {
    if(this.nextTimeTitleText != null) {
      this.nextTimeTitleText.setText(ApplicationDelegate.getContext().getString(R.string.other_page_next_broadcast));
    }

    if(this.nextStartUpLiveText != null) {
      this.nextStartUpLiveText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(ApplicationDelegate.getContext(), R.drawable.others_page_live_clock_ico), null, null, null);
      this.nextStartUpLiveText.setText(content);
    }

  }

  /**
   * True gives full white text, false a dimmer translucent white.
   */
  private void setSaveReplayTextColor(boolean isReplaySaveOff) {
    if(this.saveReplayCheckBox != null) {
      int color = isReplaySaveOff ? Color.parseColor("#FFFFFFFF") : Color.parseColor("#99ffffff");
      this.saveReplayCheckBox.setTextColor(color);
    }

  }

  /**
   * Created when the fragment is constructed, so it posts to that thread's looper; showLiveEnd,
   * showError and onDestroy all go through it.
   */
  private Handler handler = new Handler();

  /**
   * Uses the same threading as showLiveEnd. The failure is reported at once with entrance 1 and
   * success 0, while the toasts are only posted.
   */
  @Override
  public final void showError() {
    this.handler.post(new Runnable() {
      public final void run() {
        NewUpLiveEndFragment.this.startRetryCountdown();
      }
    });
    byte entrance = 1;
    byte succeed = 0;
    UpLiveEndReport.reportDataResult(entrance, succeed, pagerView == null ? "" : pagerView.getFraction());
  }

  final void showNetErrorToast() {
    ToastUtils.makeToast(this.activity, R.string.broadcaster_class_net_error).show();
  }

  /**
   * Recolours the label whenever the host toggles the checkbox; checked gives full white.
   */
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    this.setSaveReplayTextColor(isChecked);
  }

  /**
   * Shows the network-error toast at once, then about every second for five seconds, then once
   * more at the end. No request is retried here.
   */
  private void startRetryCountdown() {
    this.showNetErrorToast();
    // The timer runs for 5000 ms and ticks every 1000 ms.
    CountDownTimer countDownTimer = new CountDownTimer(5000L, 1000L) {
      public final void onTick(long millisUntilFinished) {
        NewUpLiveEndFragment.this.showNetErrorToast();
      }

      public final void onFinish() {
        NewUpLiveEndFragment.this.showNetErrorToast();
      }
    };
    countDownTimer.start();
  }

  /**
   * Fills the result page from the bean: pager data, level-up event, level labels, animated level
   * bar, experience text and next-broadcast time. It then reports success.
   */
  private void bindLiveEndData(NewUpLiveEndBean bean) {
    if(bean == null) {
      this.startRetryCountdown();
    } else {
      // Kept for the RatingMsgEvent posted in onDestroy.
      this.ratingValue = bean.rating;
      if(this.pagerView != null) {
        this.pagerView.setNewLiveEndData(bean);
      }

      // Sets the red-point flags and posts UpTo9Event only when the level-up flag is exactly "1"
      // and the current level equals upToLevelNine. With the switch off, flag "1" at level 9
      // qualifies and level 10 does not.
      if(!TextUtils.isEmpty(bean.levelUpFlag) && bean.levelUpFlag.equals("1") && bean.currentLevel == upToLevelNine) {
        UserUtils.enabled = true;
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("up_to_level_nine_redpoint", true);
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("myatrri_up_to_level_nine", true);
        EventBus.getDefault().post(new UpTo9Event());
      }

      if(bean != null) {
        if(this.currentLevelText != null) {
          this.currentLevelText.setText(ApplicationDelegate.getContext().getString(R.string.new_uplive_end_level_tip, new Object[]{Long.valueOf(bean.currentLevel)}));
        }

        if(this.nextLevelText != null) {
          this.nextLevelText.setText(ApplicationDelegate.getContext().getString(R.string.new_uplive_end_level_tip, new Object[]{Long.valueOf(bean.nextLevel)}));
        }

        if(this.levelView != null) {
          // Progress is current exp over current plus remaining exp: 300 current and 700 remaining
          // give 0.3.
          long totalExp = bean.currentExp + bean.remainingExp;
          float progress = (float)bean.currentExp / (float)totalExp;
          // Animates linearly from 0 to progress over 500 ms after a 200 ms delay. This happens
          // only while the activity is not finishing and the fragment is visible; otherwise the
          // bar is left as it was.
          if(this.activity != null && !this.activity.isFinishing() && this.isVisible()) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, progress);
            animator.addUpdateListener(valueAnimator -> NewUpLiveEndFragment.this.updateLevelProgress(valueAnimator));
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(500L);
            animator.setStartDelay(200L);
            animator.start();
          }
        }
      }

      SpannableStringBuilder span;
      String expStr;
      int endIndex;
      if(bean != null) {
        long totalExp = bean.currentExp + bean.remainingExp;
        // Right-to-left text is built in reverse order, and the colour span runs from after the
        // separator to the end, covering the current exp digits.
        if(LanguageUtil.isRtlLanguage()) {
          expStr = ".pxE " + totalExp + " \\ " + bean.currentExp;
          span = new SpannableStringBuilder(expStr);
          String exp = ".pxE " + totalExp + " \\ ";
          endIndex = exp.length();
          int endIndex1 = expStr.length();
          ForegroundColorSpan colorSpan = new ForegroundColorSpan(-1711289550);
          span.setSpan(colorSpan, endIndex, endIndex1, 18);
        } else {
          // Left-to-right text colours the leading current exp: "300 / 1000 Exp." colours
          // characters 0 to 3.
          expStr = bean.currentExp + " / " + totalExp + " Exp.";
          span = new SpannableStringBuilder(expStr);
          endIndex = ("" + bean.currentExp).length();
          ForegroundColorSpan colorSpan = new ForegroundColorSpan(-1711289550);
          span.setSpan(colorSpan, 0, endIndex, 18);
        }

        if(this.expProgressText != null) {
          this.expProgressText.setText(span);
        }
      }

      // nextLiveTime is in seconds. A time still in the future is scaled to millis, formatted and
      // shown with the clock icon. Zero or a past time clears the icon and title and shows the
      // set-time prompt.
      if(bean.nextLiveTime > 0L && System.currentTimeMillis() / 1000L < bean.nextLiveTime) {
        String text = DateTimePickerDialog.formatForLocale(DateTimePickerDialog.formatTimestamp(bean.nextLiveTime * 1000L));
        this.setNextTimeText(text);
      } else {
        this.nextStartUpLiveText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        this.nextStartUpLiveText.setText(ApplicationDelegate.getContext().getString(R.string.other_page_set_time_title));
        this.nextTimeTitleText.setText("");
      }

      // Reports entrance 1 with success 1 once a non-null bean is bound.
      UpLiveEndReport.reportDataResult((byte)1, (byte)1, pagerView == null ? "" : pagerView.getFraction());
    }

  }
}
