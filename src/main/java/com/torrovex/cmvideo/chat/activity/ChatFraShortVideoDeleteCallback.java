package com.torrovex.cmvideo.chat.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;

/**
 * The result of deleting the owner's short video from the delete dialog. err == 1 is success; both
 * branches post to the handler because the callback may run off the main thread.
 */
final class ChatFraShortVideoDeleteCallback implements AsyncActionCallback {
    final ChatFraShortVideo video;
    final CMVideoPlayerActivity activity;

    ChatFraShortVideoDeleteCallback(ChatFraShortVideo video, CMVideoPlayerActivity activity) {
        this.video = video;
        this.activity = activity;
    }

    @Override
    public final void onResult(int err, Object result) {
        if (err == 1) {
            video.handler.post(new ChatFraShortVideoDeleteSuccessRunnable(this));
        } else {
            video.handler.post(new ChatFraShortVideoDeleteFailRunnable(this));
        }
    }
}
