/*
 * Last step of the gift-guide animation chain: when the leaderboard highlight ends, it passes the
 * stored gift to the guide callback, removes the overlay and the flying diamond from rootView, and
 * shows the coin container again.
 */
package com.torrovex.cmvideo.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class CoinAnimEndListener extends AnimatorListenerAdapter {
    final FirstGuideInARManager manager;
    final ImageView view;
    final View container;
    CoinAnimEndListener(FirstGuideInARManager manager, ImageView view, View container) {
        super();
        this.manager = manager;
        this.view = view;
        this.container = container;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        if (manager.callback != null) {
            manager.callback.onGiftReceived(manager.lastGift);
        }

        ((ViewGroup) manager.rootView).removeView(manager.coinAnimLayout);
        ((ViewGroup) manager.rootView).removeView(view);
        // Clearing the shared field marks that no overlay is on screen; CoinFlyListener assigns a
        // fresh one on each run.
        manager.coinAnimLayout = null;
        container.setVisibility(View.VISIBLE);
    }
}
