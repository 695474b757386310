/*
 * Opens the report reason dialog when the report prompt returns err 1; any other result does
 * nothing.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.common.common.AsyncActionCallback;

final class ChatFraShortVideoReportPromptCallback implements AsyncActionCallback {
    final ChatFraShortVideo video;

    ChatFraShortVideoReportPromptCallback(ChatFraShortVideo video) {
        this.video = video;
    }

    @Override
    public final void onResult(int err, Object result) {
        if (err == 1) {
            video.showReportReasonDialog();
        }
    }
}
