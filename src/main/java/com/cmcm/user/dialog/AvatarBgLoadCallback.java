/*
 * Blurs a loaded avatar into the background view of a PaidLiveBroadcastDialog. A usable bitmap is
 * shrunk, blurred and set on the dialog's avatarBgImage. If the bitmap is unusable or the load
 * fails, the bundled default avatar drawable is loaded instead and handed to
 * DefaultAvatarBlurCallback, which applies the same blur.
 */
package com.cmcm.user.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.cmcm.live.utils.BitmapUtils;
import com.cmcm.live.utils.Blur;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;

/**
 * Callback used to get image load result. Especially used to do avatar background blur transformation.
 */
public final class AvatarBgLoadCallback implements ImageUtils.LoadImageCallback {
    final PaidLiveBroadcastDialog dialog;

    public AvatarBgLoadCallback(final PaidLiveBroadcastDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A bitmap counts as usable only if it is non-null, not recycled and at least 1x1 pixels;
        // anything else falls through to the default avatar.
        if (loadedImage != null
                && !loadedImage.isRecycled()
                && loadedImage.getWidth() > 0
                && loadedImage.getHeight() > 0) {

            // Scaling by 0.25 on each axis leaves a sixteenth of the pixels to blur, e.g. 400x400
            // becomes 100x100.
            Bitmap toBlur = BitmapUtils.scale(loadedImage, 0.25f, 0.25f);
            Bitmap bluredBitmap = Blur.blur(toBlur, 8);
            dialog.avatarBgImage.setImageBitmap(bluredBitmap);
        } else {
            // Resource URI built from the package name and the drawable's integer resource id, so
            // the image loader reads the bundled default avatar.
            final String firstUrl = "res://"
                    + dialog.context.getPackageName()
                    + "/"
                    + R.drawable.recommend_card_default_avatar;

            CommonsSDK.loadImage(
                    firstUrl, new DefaultAvatarBlurCallback(dialog));
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        new StringBuilder("onLoadingFailed, uri: ").append(imageUri).append(", failReason: ").append(failReason);

        final String firstUrl = "res://"
                + dialog.context.getPackageName()
                + "/"
                + R.drawable.recommend_card_default_avatar;

        CommonsSDK.loadImage(
                firstUrl, new DefaultAvatarBlurCallback(dialog));
    }
}
