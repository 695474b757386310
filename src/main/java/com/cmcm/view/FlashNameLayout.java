/*
 * Wraps a FlashTextView and an ImageView from an inflated layout and runs a looping highlight on
 * them: a light band sweeps across the text, then the image spins in and out. setAnimatorState
 * turns the effect on or off and sets the text color and weight. Playback starts only while the
 * effect is on and the view is visible and attached, and it stops on any other visibility. The
 * AnimatorSet's end callback posts another start attempt, so the loop continues until one of those
 * conditions fails, and cancellation clears the band and hides the image.
 */
package com.cmcm.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cm.common.run.MainThreadHandler;
import com.cmcm.livesdk.R;

public class FlashNameLayout extends FrameLayout {
    /**
     * Built once at construction from the id the view had then; a later setId does not change it.
     */
    public final String TAG = "FlashNameLayout " + getId();
    /**
     * Same value that destroyAnim passes as the special text color.
     */
    public static final int ANIM_COLOR_NORMAL = 0xFFF4C471;
    private FlashTextView textView;
    private ImageView imageView;
    private AnimatorSet animatorSet;
    private boolean playAnim = false;
    /**
     * Last visibility reported to onVisibilityChanged; it starts at 0, the value of VISIBLE.
     */
    private int visibleState = 0;

    public FlashNameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public FlashNameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlashNameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FlashNameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.flashname_item, this);
        textView = root.findViewById(R.id.tv);
        imageView = root.findViewById(R.id.iv);

        // Runs before animatorSet exists, so here it only sets playAnim false and applies the
        // normal text color and weight.
        destroyAnim();


        if (textView == null || imageView == null) {
            return;
        }
        // First phase, 1500 ms and linear: feeds 0 to 1 into the text's band position and keeps
        // the image hidden on every frame.
        ValueAnimator flashRepeatAnimator = ValueAnimator.ofFloat(0f, 1f);
        flashRepeatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float trans = ((float) animation.getAnimatedValue());
                if (textView != null) {
                    textView.setTransX(trans);
                    textView.postInvalidate();
                }

                if (imageView != null) {
                    imageView.setVisibility(GONE);
                }
            }
        });
        flashRepeatAnimator.setInterpolator(new LinearInterpolator());
        flashRepeatAnimator.setDuration(1500);


        // Second phase, 1200 ms and decelerating: the values 0, 1, 1, 0 make the image grow, hold
        // and shrink while fading and making one full counterclockwise turn.
        ValueAnimator imgRepeatAnimator = ValueAnimator.ofFloat(0f, 1f, 1f, 0f);
        imgRepeatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float tv_s = 1;
                if (textView != null) {
                    // Scales the image with the text: the text size in pixels is cut to an int and
                    // divided by 39, so 39 px gives 1.0 and 58.5 px gives 58 / 39, about 1.49.
                    tv_s = (int) textView.getTextSize() / 39.0f;
                }
                float trans = ((float) animation.getAnimatedValue());
                if (imageView != null) {
                    imageView.setVisibility(VISIBLE);
                    imageView.setScaleX(trans * tv_s);
                    imageView.setScaleY(trans * tv_s);
                    imageView.setAlpha(trans);
                    imageView.setRotation(-360f * trans);
                }

            }
        });
        imgRepeatAnimator.setInterpolator(new DecelerateInterpolator());
        imgRepeatAnimator.setDuration(1200);

        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Clears the band and hides the image so no half-finished frame stays on screen.
                clearView();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // An AnimatorSet also reports onAnimationEnd after a cancel, so a cancel still
                // posts a start attempt; the checks in tryToStartAnim decide whether it runs.
                MainThreadHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        tryToStartAnim();
                    }
                });

            }
        });
        animatorSet.playSequentially(flashRepeatAnimator, imgRepeatAnimator);

    }

    private void clearView() {
        if (imageView != null) {
            imageView.setVisibility(GONE);
        }
        if (textView != null) {
            textView.setTransX(-1);
            textView.postInvalidate();
        }
    }

    /**
     * Stops playback and drops the AnimatorSet; since tryToStartAnim needs a non-null set, later
     * calls to setAnimatorState can no longer start the effect.
     */
    public void destroyAnim() {

        setAnimatorState(false, 0xFFF4C471, 0xFFFFFFFF);

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // visibility belongs to changedView, which may be an ancestor rather than this layout.
        this.visibleState = visibility;
        if (visibility == VISIBLE) {
            tryToStartAnim();
        } else {
            stopAnim();
        }
    }

    private void tryToStartAnim() {
        if (playAnim && visibleState == VISIBLE && this.isAttachedToWindow()) {
            // isStarted keeps a running set from being restarted, for example when VISIBLE is
            // reported twice.
            if (animatorSet != null && !animatorSet.isStarted()) {
                animatorSet.start();
            }
        }
    }

    private void stopAnim() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        clearView();
    }

    public void setAnimatorState(boolean isStart, int textSpecialColor, int textNormalColor) {
        // The effect is on only when isStart is true and the text is non-empty, or when there is
        // no text view. Example: isStart true with empty text keeps it off and applies the normal
        // color.
        playAnim = (textView == null || !TextUtils.isEmpty(textView.getText())) && isStart;
        if (playAnim) {
            if (textView != null) {
                textView.setTextColor(textSpecialColor);
                textView.setTypeface(null, Typeface.BOLD);
            }
            tryToStartAnim();
        } else {
            if (textView != null) {
                textView.setTextColor(textNormalColor);
                textView.setTypeface(null, Typeface.NORMAL);
            }
            stopAnim();
        }
    }

    public TextView getTextView() {
        return textView;
    }
}
