/*
 * Shows a one-line banner that slides in from the left and stays for 8 seconds, counted from the
 * end of its marquee if the text is too long to fit. It then slides out and hides. setFlashText
 * waits for a layout pass to read the banner width and animates translationX from -width to 0. It
 * then chains the delayed slide-out through a main-thread handler. While the animating flag is
 * set, further calls drop their text until the slide-out ends or is cancelled, and then
 * pendingText is replayed if it is non-empty. A tap anywhere on the view posts an event code
 * chosen by flashType and forwards actionId or itemId to the click listener. Detaching cancels
 * both animators and all pending posts and hides the banner.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.util.PostALGDataUtil;
import com.cmcm.livesdk.R;
import com.cmcm.view.AnchorLevelView;

public class LeaderBoardFlashView extends FrameLayout implements View.OnClickListener {
    public View flashLayout;
    MarqueeTextView rankText;
    public AnchorLevelView anchorLevelView;
    OnFlashDismissListener dismissListener;
    private OnLearerboardFlashClickListener clickListener;
    private ValueAnimator slideInAnimator;
    ValueAnimator slideOutAnimator;
    /**
     * Chooses the event code and callback in onClick: 1, 2 and 3 go to onActionClick, 5 goes to
     * onRankClick, and any other value is ignored.
     */
    public int flashType;
    /**
     * True from setFlashText until the slide-out ends or is cancelled, or the view is detached;
     * while true, new text is dropped.
     */
    boolean animating;
    /**
     * Replayed by the slide-out end and cancel callbacks when non-empty; setFlashText empties it
     * whenever a banner starts.
     */
    String pendingText = "";
    /**
     * Passed to onActionClick for flash types 1, 2 and 3.
     */
    public String actionId;
    /**
     * Passed to onRankClick for flash type 5.
     */
    public String itemId;
    /**
     * Main-looper handler that runs the 8-second hold before slide-out on the UI thread;
     * onDetachedFromWindow removes everything it has queued.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public LeaderBoardFlashView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LeaderBoardFlashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeaderBoardFlashView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Each handled type posts its own event code first; with no listener set, only the event
        // is posted.
        switch (flashType) {
            case 1: {
                PostALGDataUtil.post(50802);
                if (clickListener != null) {
                    clickListener.onActionClick(actionId);
                }
                break;
            }
            case 2: {
                PostALGDataUtil.post(50801);
                if (clickListener != null) {
                    clickListener.onActionClick(actionId);
                }
                break;
            }
            case 3: {
                PostALGDataUtil.post(50800);
                if (clickListener != null) {
                    clickListener.onActionClick(actionId);
                }
                break;
            }
            case 5: {
                PostALGDataUtil.post(50803);
                if (clickListener != null) {
                    clickListener.onRankClick(itemId);
                }
                break;
            }
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_leader_board_flash, this);
        flashLayout = findViewById(R.id.flash_layout);
        rankText = findViewById(R.id.tv_current_rank);
        anchorLevelView = findViewById(R.id.view_anchor_level);
        // Starts GONE, and clicks are taken on the whole view rather than only the inner flash
        // layout.
        setFlashVisible(false);
        setOnClickListener(this);
    }

    public void setOnFlashDismissListener(OnFlashDismissListener listener) {
        dismissListener = listener;
    }

    public void setOnLearerboardFlashClickListener(OnLearerboardFlashClickListener listener) {
        clickListener = listener;
    }

    public void setFlashText(String text) {
        // Nothing starts while the view is off-window, because the animation distance comes from a
        // layout pass of the attached view.
        if (TextUtils.isEmpty(text) || !isAttachedToWindow()) {
            return;
        }
        if (animating) {
            return;
        }
        if (null != rankText) {
            // Becoming VISIBLE and receiving new text triggers a layout, and the listener
            // registered below waits for it so it can read the real width.
            setFlashVisible(true);
            animating = true;
            pendingText = "";
            rankText.setText(text);
            flashLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call, so the animation is set up once per text and not
                    // on every later layout.
                    flashLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Read after layout because the width is 0 before it and the banner would not
                    // move; for example, a 240 px banner slides translationX from -240 to 0 in 300
                    // ms, starting fully past the left edge.
                    final int width = flashLayout.getWidth();
                    if (slideInAnimator != null) {
                        slideInAnimator.cancel();
                        slideInAnimator = null;
                    }
                    slideInAnimator = new ValueAnimator();
                    slideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    slideInAnimator.setDuration(300);
                    slideInAnimator.setFloatValues(-width, 0);
                    slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            if (null != flashLayout) {
                                flashLayout.setTranslationX(value);
                            }
                        }
                    });
                    slideInAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Text longer than the view scrolls through once first; in that case
                            // the 8-second hold is counted from the marquee's end, and the return
                            // below skips the plain hold.
                            if (rankText.canScroll()) {
                                rankText.restartMarquee();
                                rankText.setOnMarqueeListener(new MarqueeTextView.OnMarqueeListener() {
                                    @Override
                                    public void onMarqueeEnd() {
                                        // Same hold and slide-out as the non-scrolling path; width
                                        // is the value captured at slide-in, so the banner leaves
                                        // by the same distance it entered.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (slideOutAnimator != null) {
                                                    slideOutAnimator.cancel();
                                                    slideOutAnimator = null;
                                                }
                                                slideOutAnimator = new ValueAnimator();
                                                slideOutAnimator.setDuration(300);
                                                slideOutAnimator.setFloatValues(0, -width);
                                                // Accelerate only, so the banner speeds up as it
                                                // leaves, unlike the accelerate-decelerate slide-in.
                                                slideOutAnimator.setInterpolator(new AccelerateInterpolator());
                                                slideOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                    @Override
                                                    public void onAnimationUpdate(ValueAnimator animation) {
                                                        float value = (float) animation.getAnimatedValue();
                                                        if (null != flashLayout) {
                                                            flashLayout.setTranslationX(value);
                                                        }
                                                    }
                                                });
                                                slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                        // animating is cleared before pendingText is
                                                        // replayed so that the nested setFlashText call
                                                        // passes its own animating check.
                                                        animating = false;
                                                        setFlashVisible(false);
                                                        if (!TextUtils.isEmpty(pendingText)) {
                                                            setFlashText(pendingText);
                                                        }
                                                        if (dismissListener != null) {
                                                            OnFlashDismissListener listener = dismissListener;
                                                        }
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animation) {
                                                        // Cancellation runs the same cleanup as a normal
                                                        // end, so a slide-out stopped by detach or
                                                        // replacement still clears animating and hides the
                                                        // banner.
                                                        super.onAnimationCancel(animation);
                                                        animating = false;
                                                        setFlashVisible(false);
                                                        if (!TextUtils.isEmpty(pendingText)) {
                                                            setFlashText(pendingText);
                                                        }
                                                        if (dismissListener != null) {
                                                            OnFlashDismissListener listener = dismissListener;
                                                        }

                                                    }
                                                });
                                                slideOutAnimator.start();
                                            }
                                        }, 8000);
                                    }
                                });
                                return;
                            }
                            // Non-scrolling text: the banner holds for 8000 ms after the slide-in
                            // ends, then slides back out by the captured width.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (slideOutAnimator != null) {
                                        slideOutAnimator.cancel();
                                        slideOutAnimator = null;
                                    }
                                    slideOutAnimator = new ValueAnimator();
                                    slideOutAnimator.setDuration(300);
                                    slideOutAnimator.setFloatValues(0, -width);
                                    slideOutAnimator.setInterpolator(new AccelerateInterpolator());
                                    slideOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            float value = (float) animation.getAnimatedValue();
                                            if (null != flashLayout) {
                                                flashLayout.setTranslationX(value);
                                            }
                                        }
                                    });
                                    slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // For example, if pendingText holds "B" when "A"
                                            // finishes sliding out, "B" starts its own slide-in
                                            // from here.
                                            animating = false;
                                            setFlashVisible(false);
                                            if (!TextUtils.isEmpty(pendingText)) {
                                                setFlashText(pendingText);
                                            }
                                            if (dismissListener != null) {
                                                OnFlashDismissListener listener = dismissListener;
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                            super.onAnimationCancel(animation);
                                            // Same cleanup as the scrolling path's cancel
                                            // callback.
                                            animating = false;
                                            setFlashVisible(false);
                                            if (!TextUtils.isEmpty(pendingText)) {
                                                setFlashText(pendingText);
                                            }
                                            if (dismissListener != null) {
                                                OnFlashDismissListener listener = dismissListener;
                                            }
                                        }
                                    });
                                    slideOutAnimator.start();
                                }
                            }, 8000);
                        }
                    });
                    // Started inside the layout callback, so the first frame already places the
                    // banner at -width.
                    slideInAnimator.start();
                }
            });
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden banner takes no space in its parent.
     */
    public final void setFlashVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling both animators and clearing the handler stops a queued 8-second hold from
        // starting a slide-out once the view is detached.
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
            slideInAnimator = null;
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
            slideOutAnimator = null;
        }
        handler.removeCallbacksAndMessages(null);
        // Reset so that a later setFlashText after re-attaching is not dropped.
        animating = false;
        setFlashVisible(false);
    }

    public interface OnFlashDismissListener {

    }

    /**
     * Receives taps forwarded by onClick: flash types 1 to 3 deliver actionId, and type 5 delivers
     * itemId.
     */
    public interface OnLearerboardFlashClickListener {
        void onActionClick(String id);

        void onRankClick(String id);
    }
}
