package com.cmcm.cmlive.activity;

import com.torrovex.cmvideo.chat.recycler.HeadIcon;

/**
 * Told which fan of the audio-live fans dialog was tapped.
 */
public interface FanClickListener {
    void onFanClick(HeadIcon fan);
}
