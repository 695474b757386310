/*
 * A small countdown badge that inflates its own layout as a 56dp square, centred horizontally.
 * bindData stores the image, text and extra info, then restarts a seconds-based timer whose ticks
 * rewrite the time text. When the timer finishes, it hides the board. Each showBoard reports to
 * the listener whether the badge is really on screen, which also depends on the view callback's
 * isNineOrPk. Set the root board view and the callback before bindData, or the board is not shown
 * right away.
 */
package com.torrovex.cmvideo.chat.bonus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.HorizontalScrollView;
import com.ralviria.recordlib.service.util.LogHelper;

/**
 * textView显示简单的剩余时长 <br>
 *
 */
public class LimitedTimeCountdownView extends FrameLayout {

    private static final String TAG = "LimitedTimeCountdownView";
    private TextView countDownTimeView;

    /**
     * 基本的背景板内容
     */
    private TextView strikeContentView;
    private FrescoImageWarpper bgImageView;

    /**
     * 当前view绑定的数据
     */
    public String imageUrl;
    public long duration;
    public String strikeText;
    /**
     * True whenever no countdown runs: set false only after a timer starts, and true again on stop
     * or finish; onVisibilityChanged reads it to decide whether to show.
     */
    private boolean timerIdle = true;

    /**
     * At most one timer is held; stopCountDown cancels and drops it before any replacement.
     */
    private MyCountDownTimer countDownTimer;
    public CountdownTimerListener countdownTimerListener;
    public String extraInfo;
    /**
     * Consulted through isNineOrPk; while it returns true the badge counts as not shown, and a
     * null callback counts as false.
     */
    public HorizontalScrollView.ViewCallBack viewCallBack;
    /**
     * 根节点
     */
    public View rootBoardView;

    /**
     * Receives the on-screen state computed after every showBoard call, together with extraInfo.
     */
    public interface CountdownTimerListener {

        /**
         * @param extraInfo 额外参数
         */
        void onVisibilityChange(boolean visible, String extraInfo);
    }

    public LimitedTimeCountdownView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public LimitedTimeCountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LimitedTimeCountdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this FrameLayout,
     * then sets fixed 56dp by 56dp params.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_leader_board_count_down, this, true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = DimenUtils.dpToPx(56.0F);
        params.width = DimenUtils.dpToPx(56.0F);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);

        countDownTimeView = (TextView) findViewById(R.id.count_down_time_tv);
        strikeContentView = (TextView) findViewById(R.id.strike_content);
        bgImageView = (FrescoImageWarpper) findViewById(R.id.bg_img);
    }

    /**
     * time is in seconds; negative values and a missing text view are ignored, and the value is
     * narrowed to int for formatTime.
     */
    private void setCountDownText(long time) {
        if (countDownTimeView == null || time < 0) {
            return;
        }
        String timeStr = MyCountDownTimer.formatTime((int) time);
        countDownTimeView.setText(timeStr);
    }

    /**
     * duration is in seconds and is converted to milliseconds with one-second ticks, e.g. 90
     * becomes 90000 ms; a negative duration returns before the old timer is touched.
     */
    private void startCountDown(long duration) {

        if (duration < 0) {
            return;
        }
        long countDown = duration * 1000;
        // Cancelling first stops the previous timer's listener from overwriting the text or hiding
        // the board later.
        stopCountDown();
        countDownTimer = new MyCountDownTimer(countDown, 1000);
        countDownTimer.listener = new MyCountDownTimer.CountDownLitener() {
            @Override
            public void onTick(long millis) {
                // Integer division truncates, e.g. 89500 ms shows as 89 seconds.
                setCountDownText(millis / 1000);
            }

            @Override
            public void onFinish() {
                LogHelper.d(TAG, "startCountDownTimer onFinish");
                // Marked idle before hiding, so the visibility callback this triggers keeps the
                // board hidden.
                timerIdle = true;
                showBoard(false);
            }
        };

        countDownTimer.start();
        timerIdle = false;
    }

    /**
     * 取消倒计时
     */
    public final void stopCountDown() {
        timerIdle = true;
        if (countDownTimer != null) {
            // Clearing the listener before cancel keeps any late tick or finish off this view.
            countDownTimer.listener = null;
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 控制展示、隐藏
     */
    public final void showBoard(boolean show) {
        // The listener gets the computed on-screen state, not the requested flag: show=true while
        // nine/pk is active reports false.
        LogHelper.d(TAG, "show = "+String.valueOf(show));
        setVisibility(show ? VISIBLE : GONE);
        if (countdownTimerListener != null) {
            countdownTimerListener.onVisibilityChange(isViewShownOnScreen(this), extraInfo);
        }
    }

    /**
     * content fills the strike text, and subContent becomes extraInfo for the listener. Text and
     * image are only set when duration is positive; otherwise any running timer is stopped and the
     * board hidden.
     */
    public final void bindData(String imageUrl, long duration, String content, String subContent) {
        this.imageUrl = imageUrl;
        this.duration = duration;
        this.strikeText = content;
        this.extraInfo = subContent;

        stopCountDown();
        if (duration > 0) {
            startCountDown(duration);

            //绑定数据后,根节点可见时,及时展示
            if (isRootBoardVisible()) {
                showBoard(true);
            }
            strikeContentView.setText(content);
            bgImageView.displayImage(imageUrl, R.drawable.default_round_img);
        } else {
            showBoard(false);
        }
    }

    /**
     * Checks only v's own visibility flag, not its ancestors'.
     */
    private boolean isViewShownOnScreen(View v) {
        return v.getVisibility() == VISIBLE && !isNineOrPkActive();
    }

    private boolean isNineOrPkActive() {
        return viewCallBack == null ? false : viewCallBack.isNineOrPk();
    }

    private boolean isRootBoardVisible() {
        return rootBoardView == null ? false : isViewShownOnScreen(rootBoardView);
    }

    /**
     * Runs when this view or an ancestor changes visibility; the board is kept only while the root
     * board is shown and a countdown is running.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        showBoard(isRootBoardVisible() && !timerIdle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking once the view is detached; timerIdle becomes true, so re-attaching does
        // not show the board until bindData runs again.
        stopCountDown();
    }

    public void setViewCallBack(HorizontalScrollView.ViewCallBack viewCallBack) {
        this.viewCallBack = viewCallBack;
    }

    public void setCountdownTimerListener(CountdownTimerListener listener) {
        this.countdownTimerListener = listener;
    }

    public void setRootBoardView(View rootBoardView) {
        this.rootBoardView = rootBoardView;
    }
}
