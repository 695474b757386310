/*
 * Deferred task that, when run, feeds a locally built ask-to-follow message from the host's uid,
 * nickname and face into the watch fragment's message handling.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.user.account.AccountInfo;
import com.torrovex.cmvideo.chat.msgcontent.ActressAskFollowerMsgContent;

final class ChatFraAudioWatchLiveAskFollowerTask implements Runnable {
    final ChatFraAudioWatchLive fragment;

    ChatFraAudioWatchLiveAskFollowerTask(ChatFraAudioWatchLive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AccountInfo hostInfo = this.fragment.playerActivity.chatData.hostInfo;
        // Skipped once cmPlayerReady is set, or when host info is missing.
        if (!this.fragment.cmPlayerReady && hostInfo != null) {
            this.fragment.onRongMessage(new ActressAskFollowerMsgContent(hostInfo.uid, hostInfo.nickname, hostInfo.face));
        }
    }
}
