package com.torrovex.cmvideo.chat.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;

/**
 * The result of deleting the owner's short video from the delete dialog. err == 1 is success; both
 * branches post to the handler because the callback may run off the main thread.
 */
final class ChatFraShortVideo$5 implements AsyncActionCallback {
    final ChatFraShortVideo video;
    final CMVideoPlayerActivity activity;

    ChatFraShortVideo$5(ChatFraShortVideo video, CMVideoPlayerActivity activity) {
        this.video = video;
        this.activity = activity;
    }

    @Override
    public final void onResult(int err, Object result) {
        if (err == 1) {
            video.handler.post(new ChatFraShortVideo$5$1(this));
        } else {
            video.handler.post(new ChatFraShortVideo$5$2(this));
        }
    }
}
