/*
 * Finishes each avatar slide by rotating the stack. The front view that slid off loses its
 * translation, gets a left margin, moves to the back of avatarRoot and is covered with an overlay
 * drawable, so the view beneath it becomes the front.
 */
package com.cmcm.widget.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.homepage.R;
import com.cmcm.util.LanguageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

final class AvatarIndicatorAnimatorListener extends AnimatorListenerAdapter {
    final AvatarIndicator indicator;

    AvatarIndicatorAnimatorListener(AvatarIndicator indicator) {
        this.indicator = indicator;
    }
    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }

    /**
     * Animator.cancel also delivers onAnimationEnd, so a move cut short by animateToPosition still
     * completes this rotation.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        int childCount = indicator.avatarRoot.getChildCount();
        SimpleDraweeView iv = (SimpleDraweeView) indicator.avatarRoot.getChildAt(childCount - 1);
        RelativeLayout.LayoutParams params;
        // In RTL the front view may carry the right margin set by setData, and it is cleared so
        // the view sits like the others at the back.
        if (LanguageUtil.isRtlLayout()) {
            params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            params.rightMargin = 0;
            iv.setLayoutParams(params);
        }
        // Re-adding at index 0 puts the view behind every other child and applies the updated
        // params.
        indicator.avatarRoot.removeView(iv);
        iv.setTranslationX(0);
        params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        params.leftMargin = indicator.margin;
        iv.setLayoutParams(params);
        indicator.avatarRoot.addView(iv, 0);
        iv.getHierarchy().setOverlayImage(indicator.getResources().getDrawable(R.drawable.cover_drawable));
        iv.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }
}
