/*
 * Forwards the apply view's tap callback to the static ChatFraWatchLive.onVcallEntryClick and
 * passes along the fragment it was built with; it adds no logic of its own.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.grouplive.view.UnionOrNormalLiveApplyView;

/**
 * Forwards the apply-button tap to the fragment's apply dialog.
 */
final class ChatFraWatchLiveApplyClickCallback implements UnionOrNormalLiveApplyView.OnClickCallBack {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveApplyClickCallback(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onApplyClick() {
        ChatFraWatchLive.onVcallEntryClick(this.fragment);
    }
}
