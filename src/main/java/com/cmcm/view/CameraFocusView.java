/*
 * Shows a tap-to-focus marker that is centered on a touch point and then runs a fixed chain of
 * property animations. setCameraSize must be called first to give the preview bounds used to limit
 * the marker. setFocus positions the view through its FrameLayout margins, resets it to invisible
 * at scale zero, and starts step 0. Each step's listener calls doAnimation for the following step
 * when its animation ends, so the steps run in order until step 9 stops the chain.
 */
package com.cmcm.view;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cmcm.livesdk.R;

public class CameraFocusView extends ImageView{

    /**
     * Intrinsic size of the focus drawable, read once in init; setFocus uses it to center the
     * marker on the touch point.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Preview size from setCameraSize; both stay zero until it is called, and setFocus compares
     * the marker's far edges against them.
     */
    private int mCameraWidth;
    private int mCameraHeight;

    /**
     * Base step length in milliseconds; the four alpha pulse steps use DURATION * 5 / 2, which is
     * 500 ms with integer math.
     */
    private static final int DURATION = 200;

    public CameraFocusView(Context context) {
        super(context);
        init();
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraFocusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        Drawable drawable = getResources().getDrawable(R.drawable.camera_auto_focus);
        mViewWidth = drawable.getIntrinsicWidth();
        mViewHeight = drawable.getIntrinsicHeight();
    }

    public void setCameraSize(int mCameraWidth, int mCameraHeight) {
        this.mCameraWidth = mCameraWidth;
        this.mCameraHeight = mCameraHeight;
    }

    /**
     * Requires FrameLayout.LayoutParams, since the cast fails under any other parent. Cancelling
     * first stops the running chain: the cancel marks the old listener, so its end callback does
     * not start another step.
     */
    public void setFocus(float x, float y){
        setVisibility(View.INVISIBLE);
        animate().cancel();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
        // Integer halving: x = 500 with mViewWidth = 100 gives marginStart 450, so the marker
        // spans 450 to 550.
        int marginStart = (int)(x - mViewWidth / 2);
        layoutParams.setMarginStart(marginStart);
        layoutParams.topMargin = (int)(y - mViewHeight / 2);

        // When the marker passes the preview's right edge, the end margin is set to the overflow
        // as a negative value; with mCameraWidth 520 and the span above, that is 520 - 550 = -30.
        if(marginStart + mViewWidth > mCameraWidth){
            layoutParams.setMarginEnd(mCameraWidth - (marginStart + mViewWidth));
        }

        if(layoutParams.topMargin + mViewHeight > mCameraHeight){
            layoutParams.bottomMargin = mCameraHeight - (layoutParams.topMargin + mViewHeight);
        }
        setLayoutParams(layoutParams);

        // Start from a collapsed, transparent state so step 0 grows the marker out of its center.
        setScaleX(0);
        setScaleY(0);
        setAlpha(0.0f);
        setVisibility(View.VISIBLE);
        doAnimation(0);
    }

    /**
     * Steps 0 to 2 pop the marker in (scale 1.2, 0.9, 1.0), steps 3 to 6 pulse alpha between 0.5
     * and 1, step 7 enlarges it again and step 8 shrinks it to nothing, about 3000 ms in total.
     * animate() reuses the view's single property animator, so setListener replaces the previous
     * step's listener.
     */
    private void doAnimation(int nextStep) {
        SimpleAnimatorListener animatorListener = new SimpleAnimatorListener(nextStep);
        switch (nextStep){
            case 0:
                animate().scaleX(1.2f).scaleY(1.2f).alpha(0.5f).setDuration(DURATION).setListener(animatorListener).start();
                break;
            case 1:
                animate().scaleX(0.9f).scaleY(0.9f).alpha(0.9f).setDuration(DURATION).setListener(animatorListener).start();
                break;
            case 2:
                animate().scaleX(1.0f).scaleY(1.0f).alpha(0.9f).setDuration(DURATION).setListener(animatorListener).start();
                break;
            case 3:
                animate().alpha(0.5f).setDuration(DURATION * 5 / 2).setListener(animatorListener).start();
                break;
            case 4:
                animate().alpha(1f).setDuration(DURATION * 5 / 2).setListener(animatorListener).start();
                break;
            case 5:
                animate().alpha(0.5f).setDuration(DURATION * 5 / 2).setListener(animatorListener).start();
                break;
            case 6:
                animate().alpha(1f).setDuration(DURATION * 5 / 2).setListener(animatorListener).start();
                break;
            case 7:
                animate().scaleX(1.2f).scaleY(1.2f).alpha(0.7f).setDuration(DURATION).setListener(animatorListener).start();
                break;
            case 8:
                animate().scaleX(0).scaleY(0).alpha(0).setDuration(DURATION).setListener(animatorListener).start();
                break;
            // Step 9, reached after step 8 ends, stops the chain here.
            default:
                animate().cancel();
                break;
        }
    }

    /**
     * One listener per step, holding the step to run next and a cancel flag. An Animator reports
     * onAnimationEnd even after a cancel, so the flag is what keeps a cancelled step from starting
     * the next one.
     */
    class SimpleAnimatorListener implements Animator.AnimatorListener{
        private int nextStep;
        private boolean isCanceled;
        SimpleAnimatorListener(int curStep){
            nextStep = curStep + 1;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if(!isCanceled){
                doAnimation(nextStep);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            isCanceled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
