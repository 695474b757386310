/*
 * Adapts the apply view's click callback onto the fragment it is built with.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.grouplive.view.UnionOrNormalLiveApplyView;

/**
 * Forwards apply-view clicks to the fragment.
 */
final class ChatFraUpliveApplyClickCallback implements UnionOrNormalLiveApplyView.OnClickCallBack {
    final ChatFraUplive fragment;

    ChatFraUpliveApplyClickCallback(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public final void onApplyClick() {
        // The static handler receives the stored fragment, so each click acts on that instance.
        ChatFraUplive.onApplyViewClick(this.fragment);
    }
}
