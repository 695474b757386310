/*
 * Fresco controller listener for an image in a NewUpLiveEndAdpater ImageHolder. When the final
 * image is set and it is animated, a PlaceholderHider is attached to its drawable. That hider
 * hides the holder's placeholder once the animation stops. A still image arrives with no
 * animatable, so nothing is attached and the placeholder is left as it was.
 */
package com.cmcm.cmlive.activity.uplivend;

import android.graphics.drawable.Animatable;
import android.view.View;

import androidx.core.util.Pair;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

final class FinalImageAnimationListener extends BaseControllerListener {
    final com.cmcm.cmlive.activity.uplivend.NewUpLiveEndAdpater.ImageHolder holder;
    final Pair pair;

    FinalImageAnimationListener(com.cmcm.cmlive.activity.uplivend.NewUpLiveEndAdpater.ImageHolder holder, Pair pair) {
        this.holder = holder;
        this.pair = pair;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        // The animatable is cast to AnimatedDrawable2, so this expects Fresco's animated drawable
        // type.
        if (animatable != null) {
            ((AnimatedDrawable2) animatable).setAnimationListener(new PlaceholderHider(this));
        }
    }

    /**
     * The grade's animation: once it has played, the placeholder under it goes away.
     */
    static final class PlaceholderHider implements AnimationListener {
        final FinalImageAnimationListener listener;

        PlaceholderHider(FinalImageAnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAnimationStart(AnimatedDrawable2 drawable) {
        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 drawable) {
            // The null check covers a holder without a placeholder view; GONE also frees the
            // placeholder's layout space.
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
}
