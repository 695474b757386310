/*
 * Forwards each remote audio level report from the vcall player (user id, status, level) to the
 * fragment's static updateSevenVcallSeat, passing the owning fragment explicitly.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.vcall.AudienceVcallPlayer;

final class ChatFraWatchLiveAudioMonitorCallback implements AudienceVcallPlayer.RemoteAudioCallBack {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveAudioMonitorCallback(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onAudioLevel(String uid, int status, int level) {
        ChatFraWatchLive.updateSevenVcallSeat(this.fragment, uid, status, level);
    }
}
