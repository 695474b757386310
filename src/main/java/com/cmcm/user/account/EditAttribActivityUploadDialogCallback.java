/*
 * Clears the activity's uploadDialogShown flag whenever the upload dialog reports back, whatever
 * the status, so that tapping add can open a new upload dialog.
 */
package com.cmcm.user.account;

import com.cm.common.common.AsyncActionCallback;

final class EditAttribActivityUploadDialogCallback implements AsyncActionCallback {
    final EditAttribActivityImagePosterClickListener listener;

    EditAttribActivityUploadDialogCallback(EditAttribActivityImagePosterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(int status, Object objParam) {
        this.listener.activity.uploadDialogShown = Boolean.valueOf(false);
    }
}
