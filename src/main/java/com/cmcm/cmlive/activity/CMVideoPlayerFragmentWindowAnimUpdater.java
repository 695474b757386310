/*
 * Updates the video layout's FrameLayout parameters on each animator frame. Width, height, top
 * margin and start margin move linearly between the full size and the small window as the fraction
 * runs toward 1. The direction flag picks which end is the start. At a fraction of 1 or more, the
 * end values are written directly instead of being computed.
 */
package com.cmcm.cmlive.activity;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.widget.FrameLayout;

// Animates the video layout between full screen and the small window.
public final class CMVideoPlayerFragmentWindowAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    final boolean toSmall;
    final int smallWidth;
    final int smallHeight;
    final int smallTopMargin;
    final int smallMarginStart;
    final int fullWidth;
    final int fullHeight;
    final CMVideoPlayerFragment fragment;

    public CMVideoPlayerFragmentWindowAnimUpdater(CMVideoPlayerFragment fragment, boolean toSmall, int smallWidth, int smallHeight, int smallTopMargin, int smallMarginStart, int fullWidth, int fullHeight) {
        this.fragment = fragment;
        this.toSmall = toSmall;
        this.smallWidth = smallWidth;
        this.smallHeight = smallHeight;
        this.smallTopMargin = smallTopMargin;
        this.smallMarginStart = smallMarginStart;
        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value is read as a Float, so the animator driving this listener has to
        // produce float values, for example one built with ValueAnimator.ofFloat.
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fragment.videoLayout.getLayoutParams();
        if (toSmall) {
            if (value >= 1.0f) {
                lp.width = smallWidth;
                lp.height = smallHeight;
                lp.topMargin = smallTopMargin;
                lp.setMarginStart(smallMarginStart);
            } else {
                // Shrinking example: with full width 1080, small width 360 and fraction 0.5, this
                // gives 1080 - 720 * 0.5 = 720; the int cast drops any part of a pixel.
                lp.width = (int) (((float) fullWidth) - (((float) (fullWidth - smallWidth)) * value));
                lp.height = (int) (((float) fullHeight) - (((float) (fullHeight - smallHeight)) * value));
                // Margins grow from 0: with a small top margin of 200 and fraction 0.25, this
                // gives 0 - (0 - 200) * 0.25 = 50.
                lp.topMargin = (int) (0.0f - (((float) (0 - smallTopMargin)) * value));
                lp.setMarginStart((int) (0.0f - (((float) (0 - smallMarginStart)) * value)));
            }
            lp.gravity = Gravity.TOP | Gravity.START;
        } else {
            if (value >= 1.0f) {
                // -1 is MATCH_PARENT, so the last growing frame makes the view fill its parent
                // again instead of using the stored full size.
                lp.height = -1;
                lp.width = -1;
                lp.topMargin = 0;
                lp.setMarginStart(0);
            } else {
                // Growing example: with small width 360, full width 1080 and fraction 0.5, this
                // gives 360 - (360 - 1080) * 0.5 = 720.
                lp.width = (int) (((float) smallWidth) - (((float) (smallWidth - fullWidth)) * value));
                lp.height = (int) (((float) smallHeight) - (((float) (smallHeight - fullHeight)) * value));
                lp.topMargin = (int) (((float) smallTopMargin) - (((float) (smallTopMargin - 0)) * value));
                lp.setMarginStart((int) (((float) smallMarginStart) - (((float) (smallMarginStart - 0)) * value)));
                lp.gravity = Gravity.TOP | Gravity.START;
            }
        }
        fragment.videoLayout.setLayoutParams(lp);
    }
}
