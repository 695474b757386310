/*
 * Shows a full-screen daily check-in dialog with reward items in a four-column grid, an optional
 * countdown, and a button that submits the day's check-in. create stores the data, exclusive lock
 * and lock owner, and makes the dialog its own show and dismiss listener. onCreate builds the
 * views and guide overlay, then calls bindInfo to fill text, list, timer and, for a new user who
 * has not seen it, the guide. A successful rewarded check-in either opens a result dialog, which
 * holds the lock until it closes, or launches a player with the returned videos. onDismiss stops
 * the timer and animators and releases the lock unless a result dialog holds it.
 */
package com.cmcm.user.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.cmcm.user.task.adapter.CheckInListAdapter;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ServerImageView;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own show and dismiss listener; create registers both, so onShow and onDismiss run
 * for every show and close.
 */
public class DailyCheckInDialog extends MemoryDialog
    implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    /**
     * Overlay shown while the check-in request runs; its progress layout consumes every touch, so
     * nothing behind it can be pressed until the response is handled.
     */
    Group loadingGroup;
    private RecyclerView recyclerView;
    private CheckInListAdapter listAdapter;
    private TextView positiveButton;
    private ImageView closeButton;
    private TextView descView;
    private TextView timerView;
    private TextView titleView;
    /**
     * Current timer or null; startTimer always stops the old one first, so at most one timer
     * writes to timerView.
     */
    private MyCountDownTimer countDownTimer;

    private Group shadowGroup;
    private ImageView guideImage1;
    private ImageView guideImage2;
    private TextView guideText1;
    private TextView guideText2;
    private TextView guideOkButton;
    private ImageView guideBackground;
    private TextView guideTitle;
    private LowMemImageView guideImage;
    private TextView guideDesc;
    private ImageView guideShadow;
    private ServerImageView guideLight;
    /**
     * Endless spin of guideLight; replaced each time setupGuideView runs and cancelled in
     * onDismiss.
     */
    private ObjectAnimator rotationAnimator;

    private DailyCheckInCountDownCallBack countDownCallBack;
    /**
     * Starts as the data given to create; bindInfo overwrites it only when the new data has a
     * non-empty item list.
     */
    CheckInInfo checkInInfo;
    /**
     * Horizontal gap per cell side and half the extra top gap for rows after the first.
     */
    int itemSpacing = DimenUtils.dpToPx(4.5f);

    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    Context context;

    /**
     * Non-null while a result dialog opened from here is showing; onDismiss then leaves lock
     * release to that dialog.
     */
    CheckInResultDialog resultDialog;

    /**
     * May be null; then releaseLock does nothing and the result dialog is never opened, since
     * opening it requires tryLock on this lock.
     */
    ExclusiveDialogBaseManager.ExclusiveDialogLock exclusiveLock;
    /**
     * Set to the context given to create; every tryLock and release uses this same object.
     */
    Object lockOwner;

    /**
     * Set by bindInfo when the new-user guide is displayed; it gates the fade-in in onShow and is
     * passed to the dismiss listener.
     */
    private boolean showingGuide = false;

    /**
     * Becomes true only after a successful check-in whose result carries at least one reward;
     * passed to the dismiss listener.
     */
    boolean checkedIn = false;

    /**
     * Private so instances come only from create, which sets the listeners and data onCreate
     * depends on.
     */
    private DailyCheckInDialog(Context context) {
        super(context, R.style.PhoneEmailDialog);
        this.context = context;
    }

    /**
     * Neither back nor outside touches close the dialog, so it ends only through the close button,
     * a check-in outcome or a caller's dismiss.
     */
    public static DailyCheckInDialog create(Context context, ExclusiveDialogBaseManager.ExclusiveDialogLock exclusiveLock, DailyCheckInCountDownCallBack countDownCallBack, CheckInInfo infoData) {
        DailyCheckInDialog dialog = new DailyCheckInDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.countDownCallBack = countDownCallBack;
        dialog.checkInInfo = infoData;
        dialog.exclusiveLock = exclusiveLock;
        dialog.lockOwner = context;

        // Must be requested before setContentView, which happens in onCreate on first show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(dialog);
        dialog.setOnShowListener(dialog);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_check_in);

        //设置全屏
        Window window = this.getWindow();
        // The window may be null; when present, match-parent size with zero offsets makes the
        // content fill the screen, and the custom animation plays on show and close.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setWindowAnimations(R.style.check_in_dialog_anim);
            window.setAttributes(lp);
        }

        closeButton = (ImageView)findViewById(R.id.check_in_close);
        descView = (TextView)findViewById(R.id.check_in_desc);
        timerView = (TextView)findViewById(R.id.check_in_timer);
        titleView = (TextView)findViewById(R.id.check_in_title);
        recyclerView = (RecyclerView)findViewById(R.id.check_in_list);
        positiveButton = (TextView)findViewById(R.id.check_in_positive);
        loadingGroup = (Group)findViewById(R.id.loading_group);
        // Lets the three loading views be shown and hidden together by one visibility call.
        loadingGroup.setReferencedIds(new int[]{R.id.layout_progress, R.id.loading_bg, R.id.img_progress});
        findViewById(R.id.layout_progress).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swallow touches while the loading overlay is shown
                return true;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Reports with the one-based day number; since no result dialog exists, onDismiss
                // releases the lock.
                CheckInReport.report(checkInInfo.dayIndex + 1, 4, 3, 0);
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    window.setGravity(Gravity.CENTER);
                    lp.x = 0;
                    lp.y = 0;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Clearing the window animation here means the dismiss that follows success or
                    // failure runs without the exit animation.
                    window.setWindowAnimations(0);
                    window.setAttributes(lp);
                }
                if (loadingGroup != null) {
                    loadingGroup.setVisibility(View.VISIBLE);
                }
                // The result is handled through mainHandler so all view and dialog work happens on
                // the main thread.
                CheckInPresenter.getInstance().checkInDaily(new AsyncActionCallback() {
                    @Override
                    public void onResult(int errCode, Object objParam) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the result when the context is not a BaseActivity, or that
                                // activity is finishing or destroyed.
                                if (!isContextActive()) return;
                                if (loadingGroup != null) {
                                    loadingGroup.setVisibility(View.GONE);
                                }
                                // Only errCode 1 with a CheckInResult payload counts as success;
                                // every other outcome goes to the failure toast.
                                if (errCode == 1 && objParam instanceof CheckInResult) {
                                    dismiss();
                                    // Releases at once; a result dialog opened below takes the
                                    // lock again with tryLock.
                                    releaseLock();
                                    CheckInResult checkInResult = (CheckInResult)objParam;
                                    // With no rewards, a success toast is the only feedback,
                                    // checkedIn stays false and nothing is reported.
                                    if (checkInResult.rewards == null || checkInResult.rewards.isEmpty()) {
                                        ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.check_in_success, Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    checkedIn = true;
                                    // The presenter-wide flag is set only for dayIndex 1 or
                                    // resultType 1; other successes leave it as it was.
                                    if (checkInInfo.dayIndex == 1 || checkInResult.resultType == 1) {
                                        CheckInPresenter.setCheckedIn(true);
                                    }
                                        if (checkInResult != null) {
                                            ArrayList<VideoDataInfo> videoList = checkInResult.videoList;
                                            // The result dialog opens only when there are no
                                            // videos and the lock can be taken again for
                                            // lockOwner; if tryLock fails, nothing is shown
                                            // besides the report.
                                            if ((videoList == null || videoList.size() == 0) && exclusiveLock != null && exclusiveLock.tryLock(lockOwner)) {
                                                resultDialog = new CheckInResultDialog(context);
                                                resultDialog.bindResult(checkInResult, ApplicationDelegate.getAccountState().isNewUser(), null, 1);
                                                resultDialog.fromDailyCheckIn = true;
                                                // On its close the result dialog clears this field
                                                // and releases the lock it took, which onDismiss
                                                // skipped.
                                                resultDialog.dismissListener = new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        resultDialog = null;
                                                        releaseLock();
                                                    }
                                                };
                                                resultDialog.showDialog();
                                            } else if (videoList != null && videoList.size() != 0) {
                                                // With videos, the home-page data manager is called
                                                // once with key "111" and then once per video,
                                                // before the player opens on the first video along
                                                // with the whole result.
                                                HomePageDataMgr.getInstance().removeSingleVideoCards("111");
                                                for (int i = 0; i < videoList.size(); i++) {
                                                    HomePageDataMgr.getInstance().findLiveVideoPosition("111", videoList.get(i));
                                                }

                                                VideoListDownloadWrapper wrapper = new VideoListDownloadWrapper();

                                                VideoDataInfo info = videoList.get(0);
                                                CMVideoPlayerFragment.launch(context, info, wrapper, checkInResult);
                                            }

                                        }
                                    // Runs after every rewarded success, whichever branch ran
                                    // above.
                                    CheckInReport.report(checkInInfo.dayIndex + 1, 4, 2, 0);
                                } else {
                                    String tip = "";
                                    LogHelper.d("DailyCheckInDialog", "checkInDaily2 failed objParam = " + objParam);
                                    // A String payload is parsed as JSON: status 4011 picks the
                                    // limit message, any other status the failure message with it
                                    // appended, e.g. status 500 gives "... [500]"; a missing
                                    // status reads as 0 via optInt.
                                    if (objParam instanceof String) {
                                        try {
                                            JSONObject jsonObject = new JSONObject((String)objParam);
                                            int status = jsonObject.optInt("status");
                                            if (status == 4011) {
                                                tip = ApplicationDelegate.getContext().getString(R.string.check_in_limit);
                                            } else {
                                                tip = ApplicationDelegate.getContext().getString(R.string.check_in_fail);
                                                tip += " [" + status + "]";
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Unparseable text gives the failure message followed
                                            // by the exception text.
                                            tip = ApplicationDelegate.getContext().getString(R.string.check_in_fail);
                                            tip += " [JSONException] = " + e;
                                        }

                                    } else {
                                        tip += ApplicationDelegate.getContext().getString(R.string.check_in_fail);
                                    }
                                    ToastUtils.show(ApplicationDelegate.getContext(), tip, Toast.LENGTH_SHORT);
                                    // Failure closes without a report; onDismiss then releases the
                                    // lock, as no result dialog exists.
                                    dismiss();
                                }
                            }
                        });
                    }
                });
            }
        });

        // Four columns, so adapter positions 0 to 3 form the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // No item animator, so adapter data changes redraw cells without move or fade effects.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
                    return;
                }
                int position = parent.getChildAdapterPosition(view);
                // Rows after the first get double spacing on top, 4.5dp + 4.5dp, about 9dp; every
                // cell gets 4.5dp left and right.
                if (position > 3) {
                    outRect.top = itemSpacing + itemSpacing;
                }
                outRect.left = itemSpacing;
                outRect.right = itemSpacing;
            }
        });

        // Guide views must exist before bindInfo may reveal them, and the adapter must exist so
        // bindInfo can hand it the items; it is attached to the list afterwards.
        setupGuideView();
        listAdapter = new CheckInListAdapter(context);
        bindInfo(checkInInfo);
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * False for a null or non-BaseActivity context, so results arriving for other contexts are
     * ignored.
     */
    private boolean isContextActive() {
        return context != null && context instanceof BaseActivity && !((BaseActivity) context).isFinishing()
                && !((BaseActivity) context).isDestroyed();
    }

    /**
     * Runs from onCreate and again from bindInfo when the guide appears, finding the views again
     * and restarting the light spin each time; the group keeps all guide views hidden until
     * bindInfo shows them.
     */
    private void setupGuideView() {
        shadowGroup = (Group)findViewById(R.id.check_in_shadow_group);
        shadowGroup.setReferencedIds(new int[]{R.id.check_in_guide_bg, R.id.check_in_guide_layout, R.id.check_in_guide_ok, R.id.check_in_guide_img1, R.id.check_in_guide_img2, R.id.check_in_guide_txt1, R.id.check_in_guide_txt2});
        shadowGroup.setVisibility(View.GONE);
        guideImage1 = (ImageView)findViewById(R.id.check_in_guide_img1);
        guideImage2 = (ImageView)findViewById(R.id.check_in_guide_img2);
        guideText1 = (TextView)findViewById(R.id.check_in_guide_txt1);
        guideText2 = (TextView)findViewById(R.id.check_in_guide_txt2);
        guideOkButton = (TextView)findViewById(R.id.check_in_guide_ok);
        guideBackground = (ImageView)findViewById(R.id.check_in_guide_bg);

        View guideView = findViewById(R.id.check_in_guide_layout);
        guideTitle = (TextView)guideView.findViewById(R.id.check_in_list_title);
        guideImage = (LowMemImageView)guideView.findViewById(R.id.check_in_list_img);
        guideDesc = (TextView)guideView.findViewById(R.id.check_in_list_desc);
        guideShadow = (ImageView)guideView.findViewById(R.id.check_in_list_shadow);
        guideLight = (ServerImageView)guideView.findViewById(R.id.check_in_light);

        // The light is forced visible in the guide card, and its title and description are
        // enabled.
        guideLight.setVisibility(View.VISIBLE);

        guideTitle.setBackgroundResource(R.drawable.bg_check_in_title);
        guideTitle.setText(R.string.check_in_day_1);
        guideTitle.setEnabled(true);
        guideDesc.setEnabled(true);
        guideBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume clicks on the guide background
            }
        });

        // The guide OK button runs exactly the same check-in path as the main button.
        guideOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveButton != null) {
                    positiveButton.performClick();
                }
            }
        });

        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        // One full turn every 16 seconds at constant speed, repeating until cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(guideLight, "rotation", 0, 359);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setDuration(16 * 1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

    public final void bindInfo(CheckInInfo infoData) {
        // Called before onCreate has found descView, it changes nothing, not even checkInInfo, so
        // onCreate binds the data given to create.
        if (infoData == null || infoData.items == null || infoData.items.isEmpty() || descView == null) {
            return;
        }
        checkInInfo = infoData;
        // A missed state uses its own text; otherwise dayIndex 0 to 6 picks a string by name, e.g.
        // dayIndex 2 looks up check_in_dialog_desc_3.
        if (checkInInfo.isMissed()) {
            descView.setText(R.string.check_in_dialog_desc_miss);
        } else if (checkInInfo.dayIndex >= 0 && checkInInfo.dayIndex < 7) {
            String descKey = "check_in_dialog_desc_" + (checkInInfo.dayIndex + 1);
            int descStringId = ApplicationDelegate.getContext().getResources().getIdentifier(descKey, "string", ApplicationDelegate.getContext().getPackageName());
            descView.setText(descStringId);
        }

        // Non-empty desc and title from the data override the resource text.
        if (!TextUtils.isEmpty(infoData.desc)) {
            descView.setText(infoData.desc);
        }

        if (!TextUtils.isEmpty(infoData.title)) {
            titleView.setText(infoData.title);
        }
        if (listAdapter != null) {
            listAdapter.setData(infoData.items, infoData.dayIndex);
        }

        // Only a positive countDownSeconds starts a timer; zero or less leaves timerView
        // unchanged.
        if (infoData.countDownSeconds > 0) {
            startCountDown(infoData.countDownSeconds);
        }
        // The guide shows only for a new user whose guide has not been shown yet; the window dim
        // is removed while it is up.
        if (ApplicationDelegate.getAccountState().isNewUser()) {
            if (!CheckInPresenter.getInstance().isNewUserGuideShown()) {
                if (getWindow() != null) {
                    getWindow().setDimAmount(0f);
                }
                showingGuide = true;
                setupGuideView();
                shadowGroup.setVisibility(View.VISIBLE);
                if (guideImage != null && guideDesc != null) {
                    ArrayList<CheckInItem> itemList = infoData.items;
                    if (itemList != null && !itemList.isEmpty()) {
                        // The guide card previews the first item's image and description.
                        guideImage.displayImage(itemList.get(0).imageUrl, 0);
                        guideDesc.setText(itemList.get(0).desc);
                    }
                }
                guideOkButton.setText(R.string.check_in_newuser_check);
            }
        }
    }

    /**
     * Each tick writes the formatted remaining time; on finish the timer is stopped, the text
     * shows zero and the callback is notified.
     */
    private void startCountDown(Long limitTime) {
        startTimer(limitTime, new MyCountDownTimer.CountDownLitener() {
            @Override
            public void onFinish() {
                // Clears the finished timer so a later start begins from a clean state.
                stopCountDown();

                if (timerView != null) {
                    String countDownText = ApplicationDelegate.getContext().getString(R.string.check_in_countdown, MyCountDownTimer.formatTime(0));

                    timerView.setText(countDownText);
                }

                if (countDownCallBack != null) {
                    countDownCallBack.onCountDown();
                }
            }

            @Override
            public void onTick(long remainTimeMills) {
                if (timerView != null) {
                    String countDownText = ApplicationDelegate.getContext().getString(R.string.check_in_countdown, MyCountDownTimer.formatTime(remainTimeMills));

                    timerView.setText(countDownText);
                }
            }
        });
    }

    private void startTimer(Long limitTime, MyCountDownTimer.CountDownLitener countDownLitener) {
        stopCountDown();
        // Seconds become milliseconds with a 1000 ms tick, e.g. 90 seconds gives a 90000 ms timer.
        countDownTimer = new MyCountDownTimer(limitTime * 1000, 1000);
        countDownTimer.listener = countDownLitener;
        countDownTimer.startTimer();
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            // Detaches the listener before stopping, so this dialog gets no further callbacks from
            // the old timer.
            countDownTimer.listener = null;
            countDownTimer.stopTimer();
            countDownTimer = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only when the guide was shown is its background made transparent as the dialog closes.
        if (showingGuide && guideBackground != null) {
            guideBackground.setBackgroundColor(Color.TRANSPARENT);
        }
        stopCountDown();
        // While a result dialog is showing it owns the lock and releases it when it closes.
        if (resultDialog == null) {
            releaseLock();
        }
        if (dismissListener != null) {
            dismissListener.onDialogDismissed(checkedIn, showingGuide);
        }
        // Both the light spin and the adapter's animator are cancelled so neither keeps running
        // after the dialog closes.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        if (listAdapter != null && listAdapter.animator != null) {
            listAdapter.animator.cancel();
        }
    }

    /**
     * Optional; receives checkedIn and showingGuide from onDismiss.
     */
    public OnDismissListener dismissListener;

    /**
     * Releases for lockOwner; the success path and onDismiss can both call it for the same dialog.
     */
    final void releaseLock() {
        if (exclusiveLock != null) {
            exclusiveLock.release(lockOwner);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Guide hints fade in one after another, only when the guide is showing: image 1 from 500
        // to 800 ms, its text from 1300 to 1600 ms; image 2 from 2100 to 2400 ms, its text from
        // 2900 to 3200 ms.
        if (showingGuide && guideImage1 != null && guideText1 != null && guideImage2 != null && guideText2 != null) {
            guideImage1.animate().alpha(1f).setDuration(300).setStartDelay(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            guideText1.animate().alpha(1f).setDuration(300).setStartDelay(500).start();
                        }
                    }).start();

            guideImage2.animate().alpha(1f).setDuration(300).setStartDelay(1000 + 600 + 500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            guideText2.animate().alpha(1f).setDuration(300).setStartDelay(500).start();
                        }
                    }).start();
        }
    }

    /**
     * Told when the dialog closes whether a rewarded check-in happened and whether the guide was
     * shown.
     */
    public interface OnDismissListener {
        void onDialogDismissed(boolean checkedIn, boolean showingGuide);
    }
}
