/*
 * Fresco controller listener that, once the final image for an ImageHolder is set, shows the image
 * view and hides the placeholder, whether or not the image is animated. Either view may be null,
 * and is then skipped.
 */
package com.cmcm.cmlive.activity.uplivend;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;

final class FinalImageVisibilityListener extends BaseControllerListener {
    final com.cmcm.cmlive.activity.uplivend.NewUpLiveEndAdpater.ImageHolder holder;

    FinalImageVisibilityListener(com.cmcm.cmlive.activity.uplivend.NewUpLiveEndAdpater.ImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        if (this.holder.imageView != null) {
            // The placeholder goes GONE, so it stops taking layout space.
            this.holder.imageView.setVisibility(View.VISIBLE);
        }
        if (this.holder.placeholderView != null) {
            this.holder.placeholderView.setVisibility(View.GONE);
        }
    }
}
