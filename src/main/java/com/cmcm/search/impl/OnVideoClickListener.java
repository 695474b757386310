package com.cmcm.search.impl;

import com.cmcm.cmlive.activity.VideoDataInfo;

/**
 * Told which video of a search or world list was clicked, and its position.
 */
public interface OnVideoClickListener {
    void onVideoClick(VideoDataInfo info, int position);
}
