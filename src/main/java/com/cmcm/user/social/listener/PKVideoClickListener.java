package com.cmcm.user.social.listener;

import com.cmcm.cmlive.activity.VideoDataInfo;

/**
 * A tap on one of the two lives of a PK card.
 */
public interface PKVideoClickListener {
    void onVideoClick(VideoDataInfo video);
}
