/*
 * Task posted to the main thread that delivers one finished image load for a GameRoundedView. It
 * first passes the result to the parent's listener when one is set, then shows the bitmap, or the
 * placeholder when the bitmap is null.
 */
package com.cmcm.record.game;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

final class RoundedCompleteTask
        implements Runnable {

    final RoundedLoadCallback parent;
    final String url;
    final View view;
    final Bitmap bitmap;

    RoundedCompleteTask(RoundedLoadCallback callback, String imageUrl,
                        View targetView, Bitmap loadedImage) {
        parent = callback;
        url = imageUrl;
        view = targetView;
        bitmap = loadedImage;
    }

    @Override
    public final void run() {

        if (parent.callback != null) {
            parent.callback.onLoadingComplete(url, view, bitmap);
        }

        // This only applies while the view still points at this URL and is visible, so a late
        // result for an earlier URL cannot replace a newer image.
        if (TextUtils.equals(parent.owner.imageUrl, url)
                && parent.owner.getVisibility() == View.VISIBLE) {
            if (bitmap != null) {
                parent.owner.setImageBitmap(bitmap);
            } else {
                parent.owner.setImageResource(parent.placeholderRes);
            }
        }
    }
}
