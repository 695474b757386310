package com.torrovex.cmvideo.chat.leaderboard;

import com.cmcm.cmlive.activity.VideoDataInfo;

/**
 * Told when the user chose, from a leaderboard box's result, to support the live's host (with a
 * gift).
 */
public interface OnSupportClickListener {
    void onSupportClick(VideoDataInfo videoInfo);
}
