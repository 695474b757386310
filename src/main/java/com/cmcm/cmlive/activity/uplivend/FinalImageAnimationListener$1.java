package com.cmcm.cmlive.activity.uplivend;

import android.view.View;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

/**
 * The grade's animation: once it has played, the placeholder under it goes away.
 */
final class FinalImageAnimationListener$1 implements AnimationListener {
    final FinalImageAnimationListener listener;

    FinalImageAnimationListener$1(FinalImageAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(AnimatedDrawable2 drawable) {
    }

    @Override
    public void onAnimationStop(AnimatedDrawable2 drawable) {
        if (listener.holder.placeholderView != null) {
            listener.holder.placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationReset(AnimatedDrawable2 drawable) {
    }

    @Override
    public void onAnimationRepeat(AnimatedDrawable2 drawable) {
    }

    @Override
    public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
    }
}
