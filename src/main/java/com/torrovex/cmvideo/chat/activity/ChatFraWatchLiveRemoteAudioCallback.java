/*
 * Passes the vcall player's remote audio reports to the fragment's static seat update, the same
 * call the vcall callback makes for its own volume reports.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.vcall.AudienceVcallPlayer;

/**
 * Forwards each remote audio level report unchanged to the fragment.
 */
final class ChatFraWatchLiveRemoteAudioCallback implements AudienceVcallPlayer.RemoteAudioCallBack {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveRemoteAudioCallback(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onAudioLevel(String uid, int status, int level) {
        ChatFraWatchLive.updateSevenVcallSeat(this.fragment, uid, status, level);
    }
}
