/*
 * Receives video upload events for the edit-attributes screen and hands the results to the
 * activity's message handler. A successful upload becomes message 4 with arg1 1, carrying a
 * PosterItem built from the upload info's cover and video URLs. A failure marks the activity as
 * exitable and posts a runnable that hides loading and shows an error toast. Start and progress
 * events are ignored, and a missing file is only logged.
 */
package com.cmcm.user.account;

import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.shortvideo.presenter.NormalVidInfo;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.ralviria.recordlib.service.util.LogHelper;

final class EditAttribActivityVideoUploadListener implements VidInfo.OnUploadListener {
    final EditAttribActivity activity;
    final NormalVidInfo info;

    EditAttribActivityVideoUploadListener(EditAttribActivity activity, NormalVidInfo normalVidInfo) {
        this.activity = activity;
        this.info = normalVidInfo;
    }

    @Override
    public final void onUploadProgress(int progress) {
    }

    @Override
    public final void onUploadStart() {
    }

    @Override
    public final void onUploadSuccess(FeedBO bo) {
        LogHelper.d("EditAttribActivity", "handleVideoUpload onSuccess coverUrl = " + this.info.coverUrl + ", vidUrl = " + this.info.vidUrl);
        // The cover URL fills both of the first two PosterItem fields, and the video URL fills the
        // third.
        this.activity.messageHandler.obtainMessage(4, 1, 0,
                new AccountInfo.PosterItem(this.info.coverUrl, this.info.coverUrl, this.info.vidUrl)).sendToTarget();
    }

    @Override
    public final void onUploadFailure(VidInfo.ErrorCode errorCode) {
        LogHelper.d("EditAttribActivity", "handleVideoUpload onFailure errorCode = " + errorCode);
        // This is set before the toast is posted, so the user may leave the screen once the upload
        // has failed.
        this.activity.canExit = true;
        this.activity.messageHandler.post(new EditAttribActivityUploadFailureRunnable(this, errorCode));
    }

    @Override
    public final void onFileNotExist(String msg) {
        LogHelper.d("EditAttribActivity", "handleVideoUpload onFileNotExist msg = " + msg);
    }
}
