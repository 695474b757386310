/*
 * The bar's own background is the track, and one child view's background is the done part.
 * setProgress clamps the value and requests layout. onLayout then sets the child's width from the
 * stored progress.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A flat progress bar of two images: the track, and the part done over it, as wide as the
 * progress (0 to 100).
 */
public class LoginProgressBar extends FrameLayout {
    private final View progressView;
    private int progress;

    public LoginProgressBar(Context context) {
        this(context, null);
    }

    public LoginProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new View(context);
        // Width 0 in the params; onLayout sets the real width.
        addView(progressView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    public void setProgressLayoutBg(int resId) {
        setBackgroundResource(resId);
    }

    public void setSecondaryProgressBg(int resId) {
        progressView.setBackgroundResource(resId);
    }

    public void setProgress(int progress) {
        // Clamped to 0 to 100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Multiplies before dividing so integer division does not truncate too early: 300 px wide
        // at 45 gives 300*45/100 = 135 px.
        int width = (right - left) * progress / 100;
        progressView.layout(0, 0, width, bottom - top);
    }
}
