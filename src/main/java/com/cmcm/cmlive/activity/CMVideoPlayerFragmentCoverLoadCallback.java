/*
 * Fills a blurred background view and a round view from one loaded image, and falls back to a
 * bundled default head picture when loading fails. Both views are made visible in either case.
 * Both get the same source bitmap, but the background view gets a blurred copy of it.
 */
package com.cmcm.cmlive.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.LowMemImageView;

final class CMVideoPlayerFragmentCoverLoadCallback implements ImageUtils.LoadImageCallback {
    final CMVideoPlayerFragment fragment;
    final LowMemImageView blurView;
    final RoundImageView circleImageView;

    CMVideoPlayerFragmentCoverLoadCallback(CMVideoPlayerFragment fragment, LowMemImageView lowMemImageView, RoundImageView roundImageView) {
        this.fragment = fragment;
        blurView = lowMemImageView;
        circleImageView = roundImageView;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        blurView.setVisibility(View.VISIBLE);
        circleImageView.setVisibility(View.VISIBLE);
        blurView.setImageBitmap(DimenUtils.blurBitmap(loadedImage));
        circleImageView.setImageBitmap(loadedImage);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        blurView.setVisibility(View.VISIBLE);
        circleImageView.setVisibility(View.VISIBLE);
        // The default drawable is cast to BitmapDrawable to get its bitmap, so that resource has
        // to be a bitmap image; any other drawable type would throw ClassCastException here.
        Bitmap pic_default = ((BitmapDrawable) ApplicationDelegate.getContext().getResources().getDrawable(R.drawable.chat_msg_head_default)).getBitmap();
        blurView.setImageBitmap(DimenUtils.blurBitmap(pic_default));
        circleImageView.setImageBitmap(pic_default);
    }
}
