/*
 * Follows the topic panel animation. At start it makes the topic panel visible and disables the
 * start text. At end it sets pendingAction to 257, clears the animating flag and keeps the start
 * text non-clickable.
 */
package com.cmcm.cmlive.activity.fragment;

import android.animation.Animator;
import android.view.View;

final class UpLivePrepareFragmentTopicPanelAnimListener implements Animator.AnimatorListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentTopicPanelAnimListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.outer.pendingAction = 257;
        this.outer.animating = false;
        this.outer.startLiveText.setClickable(false);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.outer.topicRoot.setVisibility(View.VISIBLE);
        this.outer.startLiveText.setClickable(false);
    }
}
