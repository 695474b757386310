package com.cmcm.user.recommend.view.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;

/**
 * Image load callback for the round cover. Both outcomes are ignored, so a failed load shows
 * whatever the display call leaves behind, such as the default avatar.
 */
final class RecommendViewAdapterNew$6 implements ImageUtils.LoadImageCallback {
    final RecommendViewAdapterNew adapter;
    
    RecommendViewAdapterNew$6(RecommendViewAdapterNew adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }
}
