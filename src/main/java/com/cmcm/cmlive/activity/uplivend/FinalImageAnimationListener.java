package com.cmcm.cmlive.activity.uplivend;

import android.graphics.drawable.Animatable;

import androidx.core.util.Pair;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;

/**
 * Attaches an animation listener once the final image is set; only animated images get one.
 */
final class FinalImageAnimationListener extends BaseControllerListener {
    final com.cmcm.cmlive.activity.uplivend.NewUpLiveEndAdpater.ImageHolder holder;
    final Pair pair;

    FinalImageAnimationListener(com.cmcm.cmlive.activity.uplivend.NewUpLiveEndAdpater.ImageHolder holder, Pair pair) {
        this.holder = holder;
        this.pair = pair;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        // A non-null animatable is assumed to be Fresco's AnimatedDrawable2; any other Animatable
        // would throw ClassCastException.
        if (animatable != null) {
            ((AnimatedDrawable2) animatable).setAnimationListener(new FinalImageAnimationListener$1(this));
        }
    }
}
