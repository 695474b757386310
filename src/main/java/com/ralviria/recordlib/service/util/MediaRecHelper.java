package com.ralviria.recordlib.service.util;

import android.content.Context;

import com.ralviria.recordlib.service.core.KsyRecordClientConfig;
import com.ralviria.recordlib.service.model.base.SectionConfig;

/**
 * The recorder's state of one short video beside its files: the encoder's settings, the
 * background music played while recording, the recording speed and the length recorded. The
 * quality levels of the cloud config (0 low to 3 best) give the encoder's profile and the
 * portrait picture's size.
 */
public class MediaRecHelper extends BaseMediaHelper {
    private static final int[] WIDTHS = {360, 480, 544, 720};
    private static final int[] HEIGHTS = {640, 848, 960, 1280};

    private KsyRecordClientConfig mRecordConfig;
    private SectionConfig.RecRate mVideoSpeed = SectionConfig.RecRate.NORMAL_SPEED;
    private long mVideoDurationNanoSec;

    public MediaRecHelper(Context context) {
        super(context);
    }

    private static int level(int level) {
        return Math.max(0, Math.min(WIDTHS.length - 1, level));
    }

    public static int getQuality(int level) {
        return level(level);
    }

    public static int getVidWidthConfig(int level) {
        return WIDTHS[level(level)];
    }

    public static int getVidHeightConfig(int level) {
        return HEIGHTS[level(level)];
    }

    public void setRecordConfig(KsyRecordClientConfig config) {
        mRecordConfig = config;
        if (config != null) {
            setWidth(config.getVideoWidth());
            setHeight(config.getVideoHeight());
        }
    }

    public String getBgmLocalPath() {
        return mEditVideoInfo.mBgmLocalPath;
    }

    public void setBgmLocalPath(String path) {
        mEditVideoInfo.mBgmLocalPath = path;
    }

    public SectionConfig.RecRate getVideoSpeed() {
        return mVideoSpeed;
    }

    public void setVideoSpeed(SectionConfig.RecRate speed) {
        mVideoSpeed = speed == null ? SectionConfig.RecRate.NORMAL_SPEED : speed;
    }

    /** The length recorded so far, in ns of the video as it plays back. */
    public long getVideoDurationNanoSec() {
        return mVideoDurationNanoSec;
    }

    public void setVideoDurationNanoSec(long duration) {
        mVideoDurationNanoSec = duration;
    }
}
