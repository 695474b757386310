/*
 * Moves the topic panel and the size-change layout sideways together as the animated value
 * changes, fading the topic panel out as the value grows.
 */
package com.cmcm.cmlive.activity.fragment;

import android.animation.ValueAnimator;

final class UpLivePrepareFragmentTopicPanelAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    final UpLivePrepareFragment outer;
    final int width;

    UpLivePrepareFragmentTopicPanelAnimUpdater(UpLivePrepareFragment outer, int width) {
        this.outer = outer;
        this.width = width;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values for this cast.
        float multiply = (Float) animation.getAnimatedValue();
        // For width w and value v, the panel sits at w*v with alpha 1-v and the other layout at
        // -w*(1-v), e.g. w 1000 and v 0.25 give 250, 0.75 and -750.
        this.outer.topicRoot.setTranslationX(((float) this.width) * multiply);
        this.outer.topicRoot.setAlpha(1.0f - multiply);
        this.outer.sizeChangeLayout.setTranslationX(((float) (-this.width)) * (1.0f - multiply));
    }
}
