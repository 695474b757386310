package com.torrovex.cmvideo.chat.activity;

import com.cmcm.vcall.AudienceVcallPlayer;

/**
 * Forwards each remote audio level report unchanged to the fragment.
 */
final class ChatFraWatchLive$13 implements AudienceVcallPlayer.RemoteAudioCallBack {
    final ChatFraWatchLive fragment;

    ChatFraWatchLive$13(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onAudioLevel(String str, int i, int i2) {
        ChatFraWatchLive.updateSevenVcallSeat(this.fragment, str, i, i2);
    }
}
