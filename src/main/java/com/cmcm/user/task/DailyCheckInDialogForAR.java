/*
 * Shows a full-screen daily check-in dialog that cannot be cancelled with the back key or an
 * outside tap, and runs the whole check-in request from it. bindInfo fills the title, the
 * description, the reward list and a seven-day timeline for the current day, and starts an
 * optional countdown. In the AR region, if the presenter reports the new-user guide as not yet
 * shown, it also runs a three-step animated guide overlay. The positive button, or the guide's
 * check button, calls requestCheckIn, which posts the presenter's answer onto the main handler. On
 * success it either opens a CheckInResultDialog under the exclusive lock or launches the video
 * player; on failure it shows a toast. onDismiss stops the timer and animations, releases the lock
 * unless a result dialog now holds it, and reports the outcome to dismissListener.
 */
package com.cmcm.user.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.checkin.CheckInReport;
import com.cmcm.user.checkin.presenter.CheckInPresenter;
import com.cmcm.user.checkin.presenter.info.CheckInInfo;
import com.cmcm.user.checkin.presenter.info.CheckInItem;
import com.cmcm.user.checkin.presenter.info.CheckInResult;
import com.cmcm.user.task.adapter.CheckInAdapterForAR;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.view.ServerImageView;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog showing daily check-in information
 */
public class DailyCheckInDialogForAR extends MemoryDialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {

    /**
     * Called last in onDismiss with rewardGranted and guideShown; when it is null, no one is told
     * how the dialog ended.
     */
    public DailyCheckInDialog.OnDismissListener dismissListener;
    /**
     * Seven labels read once, when the class initializes, from the application context. Their
     * count sets TimelineAdapter's item count, so the timeline always has seven cells.
     */
    private static final String[] dayTitles = {
            ApplicationDelegate.getContext().getString(R.string.check_in_day_1),
            ApplicationDelegate.getContext().getString(R.string.check_in_day_2),
            ApplicationDelegate.getContext().getString(R.string.check_in_day_3),
            ApplicationDelegate.getContext().getString(R.string.check_in_day_4),
            ApplicationDelegate.getContext().getString(R.string.check_in_day_5),
            ApplicationDelegate.getContext().getString(R.string.check_in_day_6),
            ApplicationDelegate.getContext().getString(R.string.check_in_day_7)};
    /**
     * Set by newInstance and replaced by bindInfo when valid info arrives. Its dayIndex selects
     * the reward item, the highlighted timeline cell and the reported day, and requestCheckIn
     * reads it after the network call.
     */
    CheckInInfo checkInInfo;
    private ConstraintLayout contentRoot;
    private ImageView closeButton;
    private TextView titleView;
    private TextView descView;
    private RecyclerView detailList;
    private RecyclerView timelineList;
    private TextView positiveButton;
    private TextView guideCheckButton;
    private CheckInAdapterForAR detailAdapter;
    /**
     * True only after bindInfo decides to run the guide. It gates startGuideAnimation and the
     * shadow cleanup in onDismiss, and it is passed to dismissListener.
     */
    private boolean guideShown;
    private ImageView guideShadow;
    ConstraintLayout guideLayout1;
    private TextView guideBgText1;
    private RecyclerView guideDetailList;
    private RecyclerView guideTimelineList;
    private ImageView guideImage1;
    private TextView guideText1;
    ConstraintLayout guideLayout2;
    private TextView guideBgText2;
    private ImageView guideImage2;
    private TextView guideText2;
    ConstraintLayout guideLayout3;
    private ImageView guideImage3;
    TextView guideText3;
    View loadingRoot;
    View progressLayout;
    /**
     * Becomes true only when a successful check-in returns a non-empty rewards list; an empty list
     * leaves it false even though the check-in succeeded.
     */
    boolean rewardGranted = false;
    /**
     * When this is non-null, the lock was acquired again for the result dialog, so onDismiss must
     * not release it.
     */
    CheckInResultDialog resultDialog;
    ExclusiveDialogBaseManager.ExclusiveDialogLock exclusiveLock;
    /**
     * Holds the context given to newInstance; the same object is passed to both acquire and
     * release so that the lock sees one owner.
     */
    Object lockOwner;
    Context context;
    private MyCountDownTimer countDownTimer;
    private DailyCheckInCountDownCallBack countDownCallback;
    private ObjectAnimator alphaAnimator;
    /**
     * True while the guide's intro fades run; guide shadow taps are ignored until the second text
     * fade ends.
     */
    private boolean busy = false;
    /**
     * Runs on the main looper. Every message it receives, whatever its what value, starts the
     * step-3 guide fade. requestCheckIn also posts its result runnables here so that they touch
     * views on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            startGuideImage3Fade();
        }
    };

    /**
     * Private, so instances come only from newInstance, which wires the lock, listeners and info.
     */
    private DailyCheckInDialogForAR(@NonNull Context context) {
        super(context, R.style.PhoneEmailDialog);
        this.context = context;
    }

    /**
     * Does nothing when no lock was supplied to newInstance.
     */
    final void releaseLock() {
        if (this.exclusiveLock != null) {
            this.exclusiveLock.release(this.lockOwner);
        }
    }

    /**
     * Creates a non-cancelable DailyCheckInDialogForAR bound to the given check-in info.
     */
    public static DailyCheckInDialogForAR newInstance(Context context, CheckInInfo checkInInfo
            , ExclusiveDialogBaseManager.ExclusiveDialogLock
            lock, DailyCheckInCountDownCallBack countDownCb) {
        // Builds the dialog before it is shown; onCreate later reads checkInInfo to bind the
        // views.
        DailyCheckInDialogForAR dialog = new DailyCheckInDialogForAR(context);
        dialog.setCanceledOnTouchOutside(false);
        // With both flags off, the dialog closes only through the close button, a check-in outcome
        // or an outside dismiss() call.
        dialog.setCancelable(false);
        dialog.checkInInfo = checkInInfo;
        dialog.exclusiveLock = lock;
        dialog.lockOwner = context;
        dialog.countDownCallback = countDownCb;
        // Window features must be requested before content is set, which happens in onCreate, so
        // this call belongs here and not later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog listens to its own events, so the cleanup in onDismiss runs on every kind of
        // dismissal.
        dialog.setOnDismissListener(dialog);
        dialog.setOnShowListener(dialog);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_in_for_ar);

        // Stretches the dialog to fill the screen, centred with no offset, and applies the
        // check-in enter and exit animations.
        Window w = getWindow();
        if (null != w) {
            WindowManager.LayoutParams lp = w.getAttributes();
            w.setGravity(Gravity.CENTER);
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            w.setWindowAnimations(R.style.check_in_dialog_anim);
            w.setAttributes(lp);
        }

        contentRoot = (ConstraintLayout) findViewById(R.id.content_root);
        closeButton = (ImageView) findViewById(R.id.checkin_ar_close);
        titleView = (TextView) findViewById(R.id.checkin_ar_title);
        descView = (TextView) findViewById(R.id.checkin_ar_desc);
        detailList = (RecyclerView) findViewById(R.id.checkin_ar_detaillist);
        timelineList = (RecyclerView) findViewById(R.id.checkin_ar_timeline);
        positiveButton = (TextView) findViewById(R.id.checkin_ar_positive);
        loadingRoot = findViewById(R.id.checin_ar_loading_root);
        progressLayout = findViewById(R.id.checin_ar_layout_progress);
        // Returning true consumes the touch, so while the loading layout is visible it swallows
        // taps that would otherwise reach the buttons beneath it; when it is hidden, touches pass
        // through.
        progressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getVisibility() == View.VISIBLE) {
                    return true;
                }
                return false;
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detailList.setLayoutManager(manager);
        // Adds a 22dp left gap before each reward except the first. For example, three rewards get
        // gaps before positions 1 and 2 only. A view with no adapter position reports -1 and gets
        // no gap, as does any layout manager that is not linear.
        detailList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                final RecyclerView.LayoutManager lm = parent.getLayoutManager();
                if (!(lm instanceof LinearLayoutManager)) {
                    return;
                }
                final int childPosition = parent.getChildAdapterPosition(view);
                if (childPosition > 0) {
                    rect.left = DimenUtils.dp2px(22.0f);
                }
            }
        });
        LinearLayoutManager timelineManager = new LinearLayoutManager(context);
        timelineManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        timelineList.setLayoutManager(timelineManager);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Applies the full-screen attributes again but with no window animation, so the dismissal
        // that follows a check-in happens without the exit animation.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Window w = getWindow();
                if (null != w) {
                    WindowManager.LayoutParams lp = w.getAttributes();
                    w.setGravity(Gravity.CENTER);
                    lp.x = 0;
                    lp.y = 0;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    w.setWindowAnimations(0);
                    w.setAttributes(lp);
                }
                requestCheckIn();
            }
        });
        // Runs last because bindInfo needs every view above already looked up.
        bindInfo(checkInInfo);
    }

    /**
     * Ignores null info, an empty items list, and any call made before onCreate (closeButton is
     * still null then). A dayIndex from 0 to 6 is used directly as the item index, and 7 maps to
     * the last item. With seven items, dayIndex 7 reads index 6 and dayIndex 3 reads index 3. Any
     * other dayIndex updates only the title and description. The items list must hold at least
     * dayIndex+1 entries for indices below 7.
     */
    public final void bindInfo(CheckInInfo info) {
        if (info != null && info.items != null && !info.items.isEmpty() && closeButton != null) {
            checkInInfo = info;
            titleView.setText(info.title);
            descView.setText(info.desc);
            final int itemIndex = info.dayIndex;
            if (itemIndex >= 0 && itemIndex <= 7) {
                final int itemResIndex = itemIndex == 7 ? info.items.size() - 1 : itemIndex;
                final CheckInItem item = info.items.get(itemResIndex);
                detailAdapter = new CheckInAdapterForAR(context, item.rewards);
                detailList.setAdapter(detailAdapter);

                TimelineAdapter timelineAdapter = new TimelineAdapter();
                timelineAdapter.itemIndex = itemResIndex;
                timelineAdapter.showArrow = true;
                timelineList.setAdapter(timelineAdapter);

                // start counting down
                if (checkInInfo.countDownSeconds > 0) {
                    startCountDown(checkInInfo.countDownSeconds);
                }

                // Clears the window dimming while the guide overlay is on screen and marks
                // guideShown before the guide views are built.
                if (ApplicationDelegate.getInstance().isArRegion() && !CheckInPresenter.getInstance().isNewUserGuideShown()) {
                    final Window window = getWindow();
                    if (null != window) {
                        window.setDimAmount(0f);
                    }

                    guideShown = true;
                    setupGuideViews();
                }
            }
        }
    }

    /**
     * Builds non-interactive copies of the reward list and timeline inside the guide, shows the
     * shadow and guide steps 1 and 2, and wires the shadow and check button. It relies on bindInfo
     * having already validated checkInInfo.items and dayIndex.
     */
    private void setupGuideViews() {
        guideShadow = (ImageView) findViewById(R.id.guide_checkin_ar_shadow);
        guideLayout1 = (ConstraintLayout) findViewById(R.id.guide_checkin_ar_layout1);
        guideBgText1 = (TextView) findViewById(R.id.guide_checkin_ar_bg1);
        guideDetailList = (RecyclerView) findViewById(R.id.guide_checkin_detail_list);
        guideTimelineList = (RecyclerView) findViewById(R.id.guide_checkin_timeline_list);
        guideImage1 = (ImageView) findViewById(R.id.guide_checkin_ar_img1);
        guideText1 = (TextView) findViewById(R.id.guide_checkin_ar_txt1);

        guideLayout2 = (ConstraintLayout) findViewById(R.id.guide_checkin_ar_layout2);
        guideBgText2 = (TextView) findViewById(R.id.guide_checkin_ar_bg2);
        guideImage2 = (ImageView) findViewById(R.id.guide_checkin_ar_img2);
        guideText2 = (TextView) findViewById(R.id.guide_checkin_ar_txt2);

        guideLayout3 = (ConstraintLayout) findViewById(R.id.guide_checkin_ar_layout3);
        guideCheckButton = (TextView) findViewById(R.id.guide_checkin_ar_check);
        guideImage3 = (ImageView) findViewById(R.id.guide_checkin_ar_img3);
        guideText3 = (TextView) findViewById(R.id.guide_checkin_ar_txt3);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        guideDetailList.setLayoutManager(manager);
        guideDetailList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                final RecyclerView.LayoutManager lm = parent.getLayoutManager();
                if (!(lm instanceof LinearLayoutManager)) {
                    return;
                }
                final int childPosition = parent.getChildAdapterPosition(view);
                if (childPosition > 0) {
                    rect.left = DimenUtils.dp2px(22.0f);
                }
            }
        });
        // This applies the same day-7 remapping used in bindInfo.
        CheckInItem item = checkInInfo.items.get(checkInInfo.dayIndex == 7 ? checkInInfo.items.size() - 1 : checkInInfo.dayIndex);
        // A local adapter, separate from the detailAdapter field; with interactive set to false,
        // the guide's copy of the rewards only displays them.
        CheckInAdapterForAR detailAdapter = new CheckInAdapterForAR(context, item.rewards);
        detailAdapter.interactive = false;
        guideDetailList.setAdapter(detailAdapter);
        LinearLayoutManager timelineManager = new LinearLayoutManager(context);
        timelineManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        guideTimelineList.setLayoutManager(timelineManager);
        TimelineAdapter timelineAdapter = new TimelineAdapter();
        timelineAdapter.itemIndex = checkInInfo.dayIndex == 7 ? checkInInfo.items.size() - 1 : checkInInfo.dayIndex;
        // The guide timeline highlights the same day as the main one but never shows the arrow.
        timelineAdapter.showArrow = false;
        guideTimelineList.setAdapter(timelineAdapter);
        guideShadow.setVisibility(View.VISIBLE);
        guideLayout1.setVisibility(View.VISIBLE);
        guideLayout2.setVisibility(View.VISIBLE);
        // Once the intro fades finish, a tap cancels the delayed auto-trigger and shows step 3 at
        // once. Later taps do nothing while alphaAnimator is still set.
        guideShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!busy) {
                    handler.removeMessages(1);
                    handler.removeCallbacksAndMessages(null);
                    startGuideImage3Fade();
                }
            }
        });
        // Delegates to the positive button, so the guide path gets the same window reset and
        // check-in request.
        guideCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveButton.performClick();
            }
        });
        startGuideAnimation();
    }

    /**
     * Chains the intro timing. Image 1 fades from 500 to 800 ms and text 1 from 1300 to 1600 ms.
     * Image 2 fades from 2100 to 2400 ms and text 2 from 2900 to 3200 ms. busy then clears and
     * message 1 is queued for 5000 ms later, so step 3 appears at about 8200 ms unless the shadow
     * is tapped.
     */
    private void startGuideAnimation() {
        if (!guideShown) {
            return;
        }

        // The guide views exist only after setupGuideViews, so without them this method does
        // nothing.
        if (guideImage1 == null || guideText1 == null ||
                guideImage2 == null || guideText2 == null || guideImage3 == null || guideText3 == null) {
            return;
        }
        busy = true;
        guideImage1.animate().alpha(1f).setDuration(300).setStartDelay(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                guideText1.animate().alpha(1f).setDuration(300).setStartDelay(500).start();
            }
        }).start();
        guideImage2.animate().alpha(1f).setDuration(300).setStartDelay(2100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                guideText2.animate().alpha(1f).setDuration(300).setStartDelay(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        busy = false;
                        handler.sendEmptyMessageDelayed(1, 5000);
                    }
                }).start();
            }
        }).start();

    }

    /**
     * Nothing happens on each tick. onFinish first cancels the timer, so the callback fires once,
     * and then notifies countDownCallback if one was given.
     */
    private void startCountDown(Long countDownTime) {
        startTimer(countDownTime, new MyCountDownTimer.CountDownLitener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                cancelCountDown();
                if (countDownCallback != null) {
                    countDownCallback.onCountDown();
                }
            }
        });
    }

    /**
     * Cancels any existing timer so that only one runs, then converts seconds to milliseconds with
     * a 1000 ms tick; for example, 30 gives 30000 ms.
     */
    private void startTimer(Long countDown, MyCountDownTimer.CountDownLitener countDownLitener) {
        cancelCountDown();
        countDownTimer = new MyCountDownTimer(countDown * 1000, 1000);
        countDownTimer.listener = countDownLitener;
        countDownTimer.startTimer();
    }


    /**
     * Detaches the listener before stopping, so a finish that is already pending cannot reach the
     * callback. Calling it a second time does nothing.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.listener = null;
            countDownTimer.stopTimer();
            countDownTimer = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    /**
     * Cancelling the countdown here keeps countDownCallback from firing after the dialog has
     * closed. The lock is released only when no result dialog has taken it over.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (guideShown && guideShadow != null) {
            guideShadow.setBackgroundColor(Color.TRANSPARENT);
        }
        cancelCountDown();
        if (resultDialog == null) {
            releaseLock();
        }

        // A running step-3 fade is cancelled and cleared; a finished animator stays set.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (dismissListener != null) {
            dismissListener.onDialogDismissed(rewardGranted, guideShown);
        }
    }

    /**
     * Does nothing until setupGuideViews has found the guide views. It creates the animator only
     * once: image 3 fades from 0 to 1 alpha over 300 ms, is then made visible, and text 3 fades in
     * over 300 ms.
     */
    private void startGuideImage3Fade() {
        if (guideLayout1 == null || guideLayout2 == null
                || guideLayout3 == null
                || guideImage3 == null || guideText3 == null) {
            return;
        }
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(guideImage3, View.ALPHA, 0.0f, 1.0f);
            alphaAnimator.setDuration(300);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    guideImage3.setVisibility(View.VISIBLE);
                    guideText3.animate().alpha(1f).setDuration(300).start();
                }
            });
            alphaAnimator.start();
        }
    }

    /**
     * Shows the loading overlay, then asks the presenter to check in.
     */
    private void requestCheckIn() {
        if (loadingRoot != null && progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
            loadingRoot.setVisibility(View.VISIBLE);
        }
        CheckInPresenter.getInstance().checkInDaily(new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object objParam) {
                // Posting to the main-looper handler ensures the view work runs on the main
                // thread, whichever thread delivers the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results are dropped when the host activity is finishing or destroyed, or
                        // when the context is not a BaseActivity.
                        if (!isHostAlive()) {
                            return;
                        }
                        hideLoading();
                        // Success requires both code 1 and a CheckInResult payload; anything else
                        // takes the failure branch.
                        if (code == 1 && objParam instanceof CheckInResult) {
                            // The lock is released before the result is handled, so
                            // handleCheckInResult can acquire it again for the result dialog.
                            dismiss();
                            releaseLock();
                            CheckInResult result = (CheckInResult) objParam;
                            result.fromCheckIn = true;
                            if (result.rewards != null && !result.rewards.isEmpty()) {
                                rewardGranted = true;
                                // The checked-in flag is set only for dayIndex 1 or resultType 1.
                                if (checkInInfo.dayIndex == 1 || result.resultType == 1) {
                                    CheckInPresenter.setCheckedIn(true);
                                }
                                handleCheckInResult(result);
                                // Reports the day as 1-based; for example, dayIndex 0 is sent as
                                // day 1.
                                CheckInReport.report(checkInInfo.dayIndex + 1, 4, 2, 0);
                            } else {
                                // An empty or null rewards list gives only a success toast, and
                                // rewardGranted stays false.
                                ToastUtils.showResource(context, R.string.check_in_success, Toast.LENGTH_SHORT);
                            }
                        } else {
                            // On failure, a String payload is parsed as JSON. optInt yields 0 when
                            // the status is absent. Status 4011 shows the check_in_limit text, and
                            // any other status is appended in brackets to the check_in_fail text.
                            // Malformed JSON appends the exception text instead, and a payload
                            // that is not a String gives the plain failure text. The dialog then
                            // closes.
                            LogHelper.d("DailyCheckInDialogForAR", "checkInDaily2 failed objParam = " + objParam);
                            String notify;
                            if (objParam instanceof String) {
                                try {
                                    JSONObject jsonObject = new JSONObject((String) objParam);
                                    final int statusCode = jsonObject.optInt("status");
                                    if (statusCode == 4011) {
                                        notify = ApplicationDelegate.getContext().getString(R.string.check_in_limit);
                                    } else {
                                        notify = ApplicationDelegate.getContext().getString(R.string.check_in_fail) + " [" + statusCode + "]";
                                    }
                                } catch (JSONException expJSON) {
                                    expJSON.printStackTrace();
                                    notify = ApplicationDelegate.getContext().getString(R.string.check_in_fail) + " [JSONException] = " + expJSON;
                                }
                            } else {
                                notify = "" + ApplicationDelegate.getContext().getString(R.string.check_in_fail);
                            }
                            ToastUtils.show(ApplicationDelegate.getContext(), notify, Toast.LENGTH_SHORT);
                            dismiss();
                        }
                    }
                });
            }
        });
    }

    private void hideLoading() {
        if (loadingRoot != null && progressLayout != null) {
            loadingRoot.setVisibility(View.GONE);
            loadingRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Only a live BaseActivity counts, because the check-in result later opens dialogs or the
     * player with this context.
     */
    private boolean isHostAlive() {
        return context != null && context instanceof BaseActivity
                && !((BaseActivity) context).isFinishing()
                && !((BaseActivity) context).isDestroyed();
    }

    /**
     * With no videos, the result dialog appears only if a lock was supplied and acquire succeeds.
     * Setting resultDialog also tells onDismiss that the lock is now held. With videos, the player
     * opens directly and the lock is not taken again.
     */
    private void handleCheckInResult(CheckInResult info) {
        if (info != null) {
            ArrayList<VideoDataInfo> infoList = info.videoList;
            if (infoList == null || infoList.size() == 0) {
                // 所有视频不可用直接弹奖励对话框
                boolean holding = false;
                if (exclusiveLock != null) {
                    holding = exclusiveLock.acquire(lockOwner);
                }

                if (holding) {
                    resultDialog = new CheckInResultDialog(context);
                    // Restyles the result dialog through fillView: cover background, white title
                    // and description, the positive button background, and a 20dp top margin.
                    resultDialog.bindResult(info, ApplicationDelegate.getInstance().isArRegion(), null, 2);
                    resultDialog.customStyle = true;
                    resultDialog.callBack = new CheckInResultDialog.CheckInResultDialogCallBack() {
                        @Override
                        public void fillView(View v, ServerImageView view, TextView view1,
                                             TextView title, ImageView typeImg, TextView desc,
                                             RelativeLayout.LayoutParams params) {
                            v.setBackgroundColor(context.getResources().getColor(R.color.dialog_cover));
                            title.setTextColor(context.getResources().getColor(R.color.white));
                            desc.setTextColor(context.getResources().getColor(R.color.white));
                            view1.setBackgroundResource(R.drawable.dialog_positive_button_bg);
                            view1.setTextColor(context.getResources().getColor(R.color.notification_delete_btn_color));
                            params.topMargin = DimenUtils.dp2px(20);
                        }

                        @Override
                        public void onDismissCallBack() {
                        }

                    };
                    resultDialog.showDialog();
                }
            } else {
                // The list is cleared first so that it holds only the returned videos, in their
                // returned order. The first of them is then launched along with the result.
                HomePageDataMgr.getInstance().clearVideos("111");
                for (int i = 0; i < infoList.size(); i++) {
                    HomePageDataMgr.getInstance().addVideo("111", infoList.get(i));
                }

                VideoListDownloadWrapper tempWrapper = new VideoListDownloadWrapper();
                VideoDataInfo vinfo = infoList.get(0);
                CMVideoPlayerFragment.launch(context, vinfo, tempWrapper, info);
            }
        }
    }

    /**
     * Draws the seven-day strip; itemIndex is the current day's cell, and showArrow decides
     * whether that cell gets the arrow.
     */
    final class TimelineAdapter extends RecyclerView.Adapter {
        int itemIndex;
        boolean showArrow;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_checkin_ar_timeline, null);
            return new TimelineViewHolder(view);
        }

        @Override
        public final int getItemCount() {
            return dayTitles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TimelineViewHolder timelineViewHolder = (TimelineViewHolder) holder;
            // The arrow starts hidden on every bind, so only the itemIndex cell can show it.
            timelineViewHolder.arrowView.setVisibility(View.GONE);
            if (position <= itemIndex) {
                timelineViewHolder.leftLine.setBackgroundColor(Color.parseColor("#9D1DFF"));
                timelineViewHolder.rightLine.setBackgroundColor(Color.parseColor("#9D1DFF"));
                timelineViewHolder.giftBox.displayImageByTag("ic_checkin_ar_gift_receive.webp");
            }
            if (position == 0) {
                timelineViewHolder.leftLine.setVisibility(View.GONE);
            } else {
                timelineViewHolder.leftLine.setVisibility(View.VISIBLE);
            }
            if (position == itemIndex) {
                timelineViewHolder.arrowView.setVisibility(View.VISIBLE);
                timelineViewHolder.giftBox.displayImageByTag("ic_checkin_ar_gift_receive_big.webp");
                timelineViewHolder.rightLine.setBackgroundColor(Color.parseColor("#ECECEC"));
                timelineViewHolder.dayText.setTextColor(Color.parseColor("#9D1DFF"));
            }
            // The last cell's pending big gift is set before the next check, so the final day
            // shows the received version only when it is also the current day.
            if (position == getItemCount() - 1) {
                timelineViewHolder.rightLine.setVisibility(View.GONE);
                timelineViewHolder.giftBox.displayImageByTag("ic_checkin_ar_big_gift_pending.webp");
            }
            if (position == getItemCount() - 1 && position == itemIndex) {
                timelineViewHolder.giftBox.displayImageByTag("ic_checkin_ar_big_gift_receive.webp");
            }
            // Checked last, so it overrides the arrow shown for the current cell.
            if (!showArrow) {
                timelineViewHolder.arrowView.setVisibility(View.GONE);
            }
            timelineViewHolder.dayText.setText(dayTitles[position]);

        }

        /**
         * Looks up the cell's subviews once, so that binding does not search the item view again.
         */
        final class TimelineViewHolder extends RecyclerView.ViewHolder {
            private ServerImageView arrowView;
            private View leftLine;
            private View rightLine;
            private ServerImageView giftBox;
            private TextView dayText;

            public TimelineViewHolder(View itemView) {
                super(itemView);
                arrowView = (ServerImageView) itemView.findViewById(R.id.checkin_arrow);
                leftLine = itemView.findViewById(R.id.checkin_left_line);
                rightLine = itemView.findViewById(R.id.checkin_right_line);
                giftBox = (ServerImageView) itemView.findViewById(R.id.checkin_gift_box);
                dayText = (TextView) itemView.findViewById(R.id.checkin_gift_day);
            }
        }
    }
}
