package com.cmcm.record.game;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.live.utils.FailReason;

final class RoundedFailedTask
        implements Runnable {

    final RoundedLoadCallback parent;
    final String url;
    final View view;
    final FailReason reason;

    RoundedFailedTask(RoundedLoadCallback callback, String imageUrl,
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

        // On failure the placeholder is set only if the view still wants this URL, so a late
        // failure does not replace a newer image.
        if (TextUtils.equals(parent.owner.imageUrl, url)) {
            parent.owner.setImageResource(parent.placeholderRes);
        }
    }
}
