package com.cmcm.user;

import com.cmcm.cmlive.activity.VideoDataInfo;

/** Hears the video that a game banner scrolled to. */
public interface GameBannerScrollCallback {
    void onPageScroll(VideoDataInfo videoInfo);
}
