package com.cmcm.record.game;

import android.view.View;

import com.cmcm.live.utils.FailReason;

final class FitXYFailedTask
        implements Runnable {

    final FitXYLoadCallback parent;
    final String url;
    final View view;
    final FailReason reason;

    FitXYFailedTask(FitXYLoadCallback callback, String imageUrl,
                    View targetView, FailReason failReason) {
        parent = callback;
        url = imageUrl;
        view = targetView;
        reason = failReason;
    }

    @Override
    public final void run() {

        if (parent.callback != null) {
            parent.callback.onLoadingFailed(url, view, reason);
        }

        // On failure the placeholder is set unconditionally, even if the view has since moved to
        // another URL.
        parent.owner.setImageResource(parent.placeholderRes);
    }
}
