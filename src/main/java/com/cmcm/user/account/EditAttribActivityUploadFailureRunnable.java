/*
 * Runnable posted to the edit activity's handler when a video upload fails. It hides the loading
 * indicator and shows the network-unstable toast with the upload error code appended.
 */
package com.cmcm.user.account;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.VidInfo;

final class EditAttribActivityUploadFailureRunnable implements Runnable {
    final EditAttribActivityVideoUploadListener owner;
    final VidInfo.ErrorCode errorCode;

    EditAttribActivityUploadFailureRunnable(EditAttribActivityVideoUploadListener listener, VidInfo.ErrorCode errorCode) {
        this.owner = listener;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        this.owner.activity.hideLoading2();
        // The error code follows an "UPLOAD_1:" tag, so the toast shows which failure occurred.
        EditAttribActivity.showToast("" + ApplicationDelegate.getContext().getText(R.string.network_unstable) + " UPLOAD_1:[" + this.errorCode + "]");
    }
}
