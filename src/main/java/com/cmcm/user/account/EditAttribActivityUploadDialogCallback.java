package com.cmcm.user.account;

import com.cm.common.common.AsyncActionCallback;

/**
 * Clears the flag when the upload dialog reports a result, so add can be clicked again.
 */
final class EditAttribActivityUploadDialogCallback implements AsyncActionCallback {
    final EditAttribActivityImagePosterClickListener this$1;

    EditAttribActivityUploadDialogCallback(EditAttribActivityImagePosterClickListener this$1) {
        this.this$1 = this$1;
    }

    @Override
    public final void onResult(int status, Object objParam) {
        // Resets the guard set in onAddClick.
        this.this$1.this$0.boxedFalse = Boolean.valueOf(false);
    }
}
