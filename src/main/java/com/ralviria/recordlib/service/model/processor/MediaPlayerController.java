package com.ralviria.recordlib.service.model.processor;

/**
 * How the edited video plays: the play mode (1 normal, 2 reverse, 8 slow motion, 16 repeat), how
 * often an effect window repeats, and the windows of the reverse and of the effect, in ms.
 */
public class MediaPlayerController {
    public static final int MODE_NORMAL = 1;
    public static final int MODE_REVERSE = 2;
    public static final int MODE_MOTION = 8;
    public static final int MODE_REPEAT = 16;

    public int mVideoPlayMode = MODE_NORMAL;
    public int mRepeatCount = 0;
    private long mReversePlayStartTime;
    private long mReversePlayEndTime;
    private long mEffectPlayStartTime;
    private long mEffectPlayEndTime;

    public void setVideoPlaMode(int mode) {
        mVideoPlayMode = mode;
    }

    public boolean isReverse() {
        return mVideoPlayMode == MODE_REVERSE;
    }

    public boolean isEffect() {
        return mVideoPlayMode == MODE_MOTION || mVideoPlayMode == MODE_REPEAT;
    }

    public void setReversePlayTime(long start, long end) {
        mReversePlayStartTime = start;
        mReversePlayEndTime = end;
    }

    public long getReversePlayStartTime() {
        return mReversePlayStartTime;
    }

    public long getReversePlayEndTime() {
        return mReversePlayEndTime;
    }

    public void setEffectPlayTime(long start, long end) {
        mEffectPlayStartTime = start;
        mEffectPlayEndTime = end;
    }

    public long getEffectPlayStartTime() {
        return mEffectPlayStartTime;
    }

    public long getEffectPlayEndTime() {
        return mEffectPlayEndTime;
    }
}
