/*
 * Hands every dismissal of the dialog it is set on to the activity's releaseDialogLock, whether
 * the dialog was dismissed directly or cancelled.
 */
package com.cmcm.cmlive.activity;

import android.content.DialogInterface;

/**
 * Forwards any dialog dismissal to the activity.
 */
final class VideoListActivityDialogDismissListener implements DialogInterface.OnDismissListener {
    final VideoListActivity activity;

    VideoListActivityDialogDismissListener(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void onDismiss(DialogInterface dialog) {
        this.activity.releaseDialogLock();
    }
}
