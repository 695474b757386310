/*
 * Moves the two front avatars left in step with the animator's 0 to 1 value. The front view slides
 * out by up to 150 px plus a margin, and the view beneath it loses its overlay and shifts by a
 * fraction of margin.
 */
package com.cmcm.widget.banner;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.cmcm.util.LanguageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

final class AvatarIndicatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AvatarIndicator indicator;

    AvatarIndicatorUpdateListener(AvatarIndicator indicator) {
        this.indicator = indicator;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {

        float value = (float) animation.getAnimatedValue();
        int childCount = indicator.avatarRoot.getChildCount();
        SimpleDraweeView iv = (SimpleDraweeView) indicator.avatarRoot.getChildAt(childCount - 1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // Value 0 is skipped, leaving both views untouched on the first frame.
        if (value == 0) {
            return;
        }

        // Extra margin is added when the front view is inset, meaning a left margin in LTR or no
        // right margin in RTL. Example with margin 30 px, value 0.5, LTR and a left margin set:
        // translation is -(75 + 30) = -105 px.
        float trans = 150 * value;
        if (LanguageUtil.isRtlLayout()) {
            if (params.rightMargin == 0) {
                trans += indicator.margin;
            }
        } else if (params.leftMargin > 0) {
            trans += indicator.margin;
        }
        iv.setTranslationX(-trans);

        trans = value * indicator.margin;

        if (trans < 100) {
            iv = (SimpleDraweeView) indicator.avatarRoot.getChildAt(childCount - 2);
            iv.getHierarchy().setOverlayImage(null);
            iv.setTranslationX(-trans);
        }

    }
}
