package com.torrovex.cmvideo.chat.msgcontent;

import com.cmcm.livesdk.R;

/**
 * actress type
 */
final class ChatMessageListControllerActressFollowRestorer implements Runnable {
    final ChatMessageListControllerActressFollowCallback this$3;

    ChatMessageListControllerActressFollowRestorer(ChatMessageListControllerActressFollowCallback paramChatMessageViewHolder$3$1) {
        this.this$3 = paramChatMessageViewHolder$3$1;
    }

    @Override
    public final void run() {
        this.this$3.this$2.content.clickable = true;
        this.this$3.this$2.this$1.itemContainer.setClickable(true);

        this.this$3.this$2.this$1.followBtn.setImageResource(R.drawable.follow_new);
    }
}
