/*
 * Receives image-loader results for a GameRoundedFitXYView. Each result is wrapped, together with
 * this object, in a task that is posted through MainThreadHandler. The task then reads owner,
 * callback and placeholderRes from here to update the view.
 */
package com.cmcm.record.game;

import android.graphics.Bitmap;
import android.view.View;

import com.cm.common.run.MainThreadHandler;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;

final class FitXYLoadCallback
        implements ImageUtils.LoadImageCallback {

    final GameRoundedFitXYView owner;
    final ImageUtils.LoadImageCallback callback;

    /**
     * Drawable shown when a load fails or finishes without a bitmap.
     */
    final int placeholderRes;

    FitXYLoadCallback(GameRoundedFitXYView owner, int placeholderRes) {
        this.owner = owner;
        this.callback = null;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public final void onLoadingComplete(String url, View view, Bitmap loadedImage) {
        Commons.postToHandler(MainThreadHandler.getHandler(),
                new FitXYCompleteTask(this, url, view, loadedImage));
    }

    @Override
    public final void onLoadingFailed(String url, View view, FailReason failReason) {
        MainThreadHandler.post(new FitXYFailedTask(this, url, view, failReason));
    }
}
