package com.cmcm.cmlive.activity.fragment;

import com.cmcm.cmlive.activity.VideoDataInfo;

/**
 * The share panel of a room being broadcast: the host shares the live (shareType) from its
 * source; the host's level decides nothing here but is kept for the share's report.
 */
public class LiveShareFragment extends WatchShareFragment {
    public int shareType = 512;
    public int shareSource;
    public int sdkType;
    private int maxLevel;

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setVideo(VideoDataInfo info, int mode) {
        setVideoInfo(info, mode);
    }

    @Override
    public int getShareType() {
        return shareType;
    }

    @Override
    public int getReportSource() {
        return shareSource;
    }
}
