/*
 * Blurs the bundled default avatar into the dialog's avatarBgImage as the last step of the
 * fallback started by AvatarBgLoadCallback. It uses the same usability check, quarter-size scaling
 * and Blur.blur call with 8. An unusable bitmap or a failed load leaves the background as it was,
 * with no further retry.
 */
package com.cmcm.user.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.cmcm.live.utils.BitmapUtils;
import com.cmcm.live.utils.Blur;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;

/**
 * Callback that blurs the loaded default avatar into the avatar background.
 */

final class DefaultAvatarBlurCallback implements ImageUtils.LoadImageCallback {
    final PaidLiveBroadcastDialog dialog;

    DefaultAvatarBlurCallback(PaidLiveBroadcastDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null
                && !loadedImage.isRecycled()
                && loadedImage.getWidth() > 0
                && loadedImage.getHeight() > 0) {

            Bitmap toBlur = BitmapUtils.scale(loadedImage, 0.25f, 0.25f);
            Bitmap bluredBitmap = Blur.blur(toBlur, 8);
            dialog.avatarBgImage.setImageBitmap(bluredBitmap);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        //Do nothing
    }
}
