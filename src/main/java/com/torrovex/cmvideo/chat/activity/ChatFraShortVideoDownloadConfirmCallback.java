/*
 * Confirming the download dialog closes it and cancels the download, but only while the page still
 * has a share fragment.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.cmlive.activity.dialog.ShortDownLoadDialog;

final class ChatFraShortVideoDownloadConfirmCallback implements ShortDownLoadDialog.Callback {
    final ChatFraShortVideo video;

    ChatFraShortVideoDownloadConfirmCallback(ChatFraShortVideo video) {
        this.video = video;
    }

    @Override
    public final void onConfirm() {
        if (video.watchShareFragment != null) {
            video.dismissDownloadDialog();
        }
    }
}
