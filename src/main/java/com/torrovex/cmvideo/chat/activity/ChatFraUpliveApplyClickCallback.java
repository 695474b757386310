package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.grouplive.view.UnionOrNormalLiveApplyView;

/**
 * Forwards apply-view clicks to the fragment.
 */
final class ChatFraUpliveApplyClickCallback implements UnionOrNormalLiveApplyView.OnClickCallBack {
    final ChatFraUplive this$0;

    ChatFraUpliveApplyClickCallback(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onApplyClick() {
        ChatFraUplive.onApplyViewClick(this.this$0);
    }
}
