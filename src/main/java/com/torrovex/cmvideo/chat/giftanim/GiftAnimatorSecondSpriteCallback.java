/*
 * Image-load callback for the second sprite bitmap of a frame gift, mirroring
 * GiftAnimatorFirstSpriteCallback. Both outcomes store a bitmap on the animator, set
 * secondSpriteReady and call GiftAnimator.tryStartFrameGift with the url, config, user and gift id
 * given at construction, so a start attempt follows each of the two loads. On failure the bitmap
 * is a bundled default icon.
 */
package com.torrovex.cmvideo.chat.giftanim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.torrovex.cmvideo.chat.R;
import com.torrovex.cmvideo.chat.frame.FrameAnimationConfig;

final class GiftAnimatorSecondSpriteCallback implements ImageUtils.LoadImageCallback {
    final GiftAnimator animator;
    final String giftId;
    final FrameAnimationConfig.AnimationConfig config;
    final String url;
    final String userId;

    GiftAnimatorSecondSpriteCallback(GiftAnimator animator, String _url, FrameAnimationConfig.AnimationConfig _config, String _userId, String _giftId) {
        this.animator = animator;
        this.url = _url;
        this.config = _config;
        this.userId = _userId;
        this.giftId = _giftId;
    }

    @Override
    public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
        this.animator.secondSpriteBitmap = bitmap;
        this.animator.secondSpriteReady = true;
        GiftAnimator.tryStartFrameGift(this.animator, this.url, this.config, this.userId, this.giftId);
    }

    @Override
    public final void onLoadingFailed(String s, View view, FailReason failReason) {
        // Checked before the fallback because decoding the default icon reads resources through
        // animator.activity; if the host is not alive nothing is stored and no start is attempted.
        if (!this.animator.isHostAlive()) {
            return;
        }
        GiftAnimator giftAnimator = this.animator;
        giftAnimator.secondSpriteBitmap = BitmapFactory.decodeResource(giftAnimator.activity.getResources(), R.drawable.default_icon);
        this.animator.secondSpriteReady = true;
        GiftAnimator.tryStartFrameGift(this.animator, this.url, this.config, this.userId, this.giftId);
    }
}
