/*
 * Answers the UpLive activity's queries about the current link for the broadcast fragment. It
 * resets the fragment's entry manager when a back request arrives.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.cmlive.activity.UpLiveActivity;

final class ChatFraAudioUpliveUpLiveCallback implements UpLiveActivity.UpLiveCallBack {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveUpLiveCallback(ChatFraAudioUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getLinkType() {
        // Without videoInfo the link type falls back to 1; otherwise it is videoInfo.type.
        if (this.fragment.videoInfo == null) {
            return 1;
        }
        return this.fragment.videoInfo.type;
    }

    @Override
    public final int getLinkState() {
        return this.fragment.getQualityLevel();
    }

    @Override
    public final String getLinkUsers() {
        // Link users and link extra are always returned as empty strings.
        return "";
    }

    @Override
    public final void onBackRequested() {
        this.fragment.entryManager.reset();
    }

    @Override
    public final String getLinkExtra() {
        return "";
    }
}
