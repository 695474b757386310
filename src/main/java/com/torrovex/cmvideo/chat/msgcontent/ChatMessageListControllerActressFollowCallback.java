package com.torrovex.cmvideo.chat.msgcontent;

import com.cmcm.user.dialog.FollowCommonManager;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;

import de.greenrobot.event.EventBus;

/**
 * actress type
 */
final class ChatMessageListControllerActressFollowCallback implements FollowCommonManager.FollowCommonCallBack {
    final ChatMessageListControllerActressFollowClickListener this$2;

    ChatMessageListControllerActressFollowCallback(ChatMessageListControllerActressFollowClickListener listener) {
        this.this$2 = listener;
    }

    @Override
    public final void onResult(Object paramObject, boolean paramBoolean) {
        // Broadcasts the follow result for the message's host id and name, without changing the
        // UI.
        EventBus.a().e(new IMStateMachine.FollowBoZhuNotication(paramBoolean, this$2.content.getHostId(), this$2.content.getName()));
    }

    @Override
    public final void onFollowChanged(boolean paramBoolean) {
        // Posts to the controller handler so that the view updates run on the handler's thread.
        this$2.this$1.controller.handler.post(new ChatMessageListControllerActressFollowRestorer(this));
    }
}
