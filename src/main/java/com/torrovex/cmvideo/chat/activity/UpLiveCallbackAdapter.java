/*
 * Supplies UpLiveActivity with the fragment's link state: the linked users, room type, link count
 * and layout key, and collapses all entries when back is requested.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.cmlive.activity.UpLiveActivity;

final class UpLiveCallbackAdapter implements UpLiveActivity.UpLiveCallBack {
    final ChatFraUplive fragment;

    UpLiveCallbackAdapter(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public void onBackRequested() {
        this.fragment.entryManager.collapseAll();
    }

    @Override
    public String getLinkUsers() {
        // Multi-beam rooms take their users from the beam controller; otherwise the host's call
        // users are given, and none while the live's info is missing.
        if (this.fragment.isMultiLive() && this.fragment.beamController != null) {
            return this.fragment.beamController.getLayoutJson();
        }
        if (!this.fragment.checkVideoInfo()) {
            return "";
        }
        return this.fragment.getLinkUsersJson();
    }

    @Override
    public int getLinkType() {
        // Returns 1 when the live's info is not loaded yet.
        if (this.fragment.videoInfo == null) {
            return 1;
        }
        return this.fragment.videoInfo.roomType;
    }

    @Override
    public int getLinkState() {
        return this.fragment.getLinkCount();
    }

    @Override
    public String getLinkExtra() {
        // A layout key is returned only in multi-beam mode with a controller, for example the key
        // of FOUR_MODE; otherwise an empty string.
        if (this.fragment.isMultiBeamMode() && this.fragment.beamController != null) {
            return this.fragment.beamController.getBeamMode().modeKey;
        }
        return "";
    }
}
