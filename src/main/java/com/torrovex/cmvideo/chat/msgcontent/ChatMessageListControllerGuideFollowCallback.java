package com.torrovex.cmvideo.chat.msgcontent;

import com.cmcm.user.dialog.FollowCommonManager;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;

import de.greenrobot.event.EventBus;

/**
 * 引导关注的关注回调
 */
final class ChatMessageListControllerGuideFollowCallback implements FollowCommonManager.FollowCommonCallBack {
    final ChatMessageListControllerGuideFollowClickListener this$2;

    ChatMessageListControllerGuideFollowCallback(ChatMessageListControllerGuideFollowClickListener guideMessageViewHolder$4) {
        this.this$2 = guideMessageViewHolder$4;
    }

    @Override
    public final void onResult(Object obj, boolean isFail) {
        this.this$2.content.setFollowed();
        this.this$2.this$1.controller.handler.post(new ChatMessageListControllerGuideFollowResultRefresher(this));
        // The boolean flag is passed on unchanged in the notification, along with the uid and
        // name.
        EventBus.a().e(new IMStateMachine.FollowBoZhuNotication(isFail, this.this$2.content.getUid(),
                this.this$2.content.getName()));
    }

    @Override
    public final void onFollowChanged(boolean isFollowed) {
        this.this$2.content.setFollowed();
        this.this$2.this$1.controller.handler.post(new ChatMessageListControllerGuideFollowChangeRefresher(this));
    }
}
