/*
 * Receives the result of the follow request started by the guide-follow click listener. Both
 * callbacks mark the message as followed on the calling thread. Each then posts a list refresh to
 * the controller handler. onResult also posts a follow notification on the EventBus.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import com.cmcm.user.dialog.FollowCommonManager;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;

import de.greenrobot.event.EventBus;

/**
 * 引导关注的关注回调
 */
final class ChatMessageListControllerGuideFollowCallback implements FollowCommonManager.FollowCommonCallBack {
    final ChatMessageListControllerGuideFollowClickListener listener;

    ChatMessageListControllerGuideFollowCallback(ChatMessageListControllerGuideFollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(Object obj, boolean isFail) {
        // setFollowed runs before the refresh is posted, so the refreshed list already sees the
        // followed state.
        this.listener.content.setFollowed();
        this.listener.holder.controller.handler.post(new ChatMessageListControllerGuideFollowResultRefresher(this));
        // The boolean flag is passed on unchanged in the notification, along with the uid and
        // name.
        EventBus.getDefault().post(new IMStateMachine.FollowBoZhuNotication(isFail, this.listener.content.getUid(),
                this.listener.content.getName()));
    }

    @Override
    public final void onFollowChanged(boolean isFollowed) {
        this.listener.content.setFollowed();
        this.listener.holder.controller.handler.post(new ChatMessageListControllerGuideFollowChangeRefresher(this));
    }
}
