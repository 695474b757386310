/*
 * Handles image-load callbacks for an UploadAvatarAsyncTask owner. When a bitmap arrives and the
 * task's static cancelled flag is false, it passes BitmapUtil.a(loadedImage, 200) to
 * AttribEditHelper.uploadAvatarThumbnail with an UploadResultCallback. The presenter behind that
 * callback is built with a null listener, so the upload result is not forwarded anywhere. Load
 * failures are ignored.
 */
package com.cmcm.user.login.presenter.util;

import android.graphics.Bitmap;
import android.view.View;

import com.cmcm.BloodEyeApplication;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.account.AttribEditHelper;
import com.cmcm.user.login.presenter.UploadAvatarPresenter;

import org.hybridsquad.android.library.BitmapUtil;

final class AvatarLoadCallback implements ImageUtils.LoadImageCallback {
    final UploadAvatarAsyncTask owner;

    AvatarLoadCallback(UploadAvatarAsyncTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && !UploadAvatarAsyncTask.cancelled) {
            UploadAvatarPresenter presenter = new UploadAvatarPresenter(BloodEyeApplication.getInstance(), null);
            Bitmap thumbnail = BitmapUtil.a(loadedImage, 200);
            try {
                // Upload exceptions are only printed.
                AttribEditHelper.uploadAvatarThumbnail(thumbnail, new UploadAvatarPresenter.UploadResultCallback(presenter));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }
}
