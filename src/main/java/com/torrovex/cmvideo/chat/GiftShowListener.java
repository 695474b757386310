/*
 * Second step of the gift-row animation: once the whole row has slid in, it reveals the gift image
 * that onGiftReceived left hidden and slides it in the same way, then hands over to
 * GiftAlphaListener.
 */
package com.torrovex.cmvideo.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;

final class GiftShowListener extends AnimatorListenerAdapter {

    final FirstGuideInARManager manager;
    final RelativeLayout layout;
    GiftShowListener(FirstGuideInARManager manager, RelativeLayout layout) {
        this.manager = manager;
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        View giftImage = layout.findViewById(R.id.giftImage);
        giftImage.setVisibility(View.VISIBLE);
        // Same 183 dp start offset as the row itself, so the image travels the row's path in 200
        // ms while fading from 0.2 to 1.
        float offset = DimenUtils.dpToPx(233 - 50);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(giftImage, View.ALPHA, new float[] {0.2F, 1.0F});
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(giftImage, View.TRANSLATION_X, new float[] {-offset, 0.0F});
        AnimatorSet showSet = new AnimatorSet();
        showSet.setDuration(200L);
        showSet.addListener(new GiftAlphaListener(manager, layout));
        showSet.playTogether(new Animator[] {alphaAnim, translateAnim});
        showSet.start();
    }
}
