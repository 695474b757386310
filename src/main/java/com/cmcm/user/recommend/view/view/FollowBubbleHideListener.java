/*
 * Reacts to the end of the bubble's shrink animation. It hides the view, resets its status to 0
 * and clears its stored data, so the next setData call can start a fresh cycle.
 */
package com.cmcm.user.recommend.view.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FollowBubbleHideListener extends AnimatorListenerAdapter {
    final FollowBubbleView view;

    FollowBubbleHideListener(FollowBubbleView fb) {
        super();
        view = fb;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
        view.status = 0;
        if (view.bubbleData != null) {
            view.bubbleData = null;
        }
    }
}
