package com.ralviria.recordlib.service.core;

/**
 * The recorder's settings: mode, video profile, size (480x640 unless set), bitrates, frame rate,
 * key frame interval, camera (0 back, 1 front), hardware encoding and whether the codec rotates the
 * picture. Built by the Builder, which refuses settings that no encoder can take.
 */
public class KsyRecordClientConfig {
    /** The camera's display orientation, in degrees, for every recorder. */
    public static int previewOrientation = 0;

    private int mMode;
    private int mVideoProfile;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoBitRate;
    private int mVideoFrameRate;
    private int mVideoKeyframeInterval;
    private int mAudioBitRate;
    private int mCameraType;
    private boolean mMediaCodecEnabled;
    private boolean mRotateByCodec;
    private String mUrl;

    private KsyRecordClientConfig() {
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void setmVideoWidth(int width) {
        mVideoWidth = width;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setmVideoHeight(int height) {
        mVideoHeight = height;
    }

    public int getCameraType() {
        return mCameraType;
    }

    public void setmCameraType(int cameraType) {
        mCameraType = cameraType;
    }

    public void setmUrl(String url) {
        mUrl = url;
    }

    public void setmVideoBitRate(int bitRate) {
        mVideoBitRate = bitRate;
    }

    /** Whether the video is encoded by the device's hardware codec. */
    public boolean isMediaCodecEnabled() {
        return mMediaCodecEnabled;
    }

    /** The address the live stream is pushed to, or null when none is given. */
    public String getUrl() {
        return mUrl;
    }

    /** Whether an encoder can take these settings: a size, a frame rate and both bitrates. */
    public boolean validateParam() {
        return mVideoWidth > 0 && mVideoHeight > 0 && mVideoFrameRate > 0
                && mVideoBitRate > 0 && mAudioBitRate > 0 && mVideoKeyframeInterval > 0
                && (mCameraType == 0 || mCameraType == 1);
    }

    public static class Builder {
        private final KsyRecordClientConfig config = new KsyRecordClientConfig();

        public Builder() {
            config.mVideoWidth = 480;
            config.mVideoHeight = 640;
        }

        public Builder setMode(int mode) {
            config.mMode = mode;
            return this;
        }

        public Builder setVideoProfile(int profile) {
            config.mVideoProfile = profile;
            return this;
        }

        public Builder setVideoWidth(int width) {
            config.mVideoWidth = width;
            return this;
        }

        public Builder setVideoHeigh(int height) {
            config.mVideoHeight = height;
            return this;
        }

        public Builder setVideoBitRate(int bitRate) {
            config.mVideoBitRate = bitRate;
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            config.mVideoFrameRate = frameRate;
            return this;
        }

        public Builder setVideoKeyframeInterval(int seconds) {
            config.mVideoKeyframeInterval = seconds;
            return this;
        }

        public Builder setAudioBitRate(int bitRate) {
            config.mAudioBitRate = bitRate;
            return this;
        }

        public Builder setCameraType(int cameraType) {
            config.mCameraType = cameraType;
            return this;
        }

        public Builder setMediaCodecEnabled(boolean enabled) {
            config.mMediaCodecEnabled = enabled;
            return this;
        }

        public Builder setRotateByCodec(boolean rotate) {
            config.mRotateByCodec = rotate;
            return this;
        }

        /**
         * A copy of the settings; throws IllegalArgumentException when they are not valid
         * (see validateParam).
         */
        public KsyRecordClientConfig build() {
            if (!config.validateParam()) {
                throw new IllegalArgumentException("invalid record config: " + config.mVideoWidth + "x" + config.mVideoHeight
                        + ", fps " + config.mVideoFrameRate + ", vbr " + config.mVideoBitRate + ", abr " + config.mAudioBitRate
                        + ", gop " + config.mVideoKeyframeInterval + ", camera " + config.mCameraType);
            }
            KsyRecordClientConfig copy = new KsyRecordClientConfig();
            copy.mMode = config.mMode;
            copy.mVideoProfile = config.mVideoProfile;
            copy.mVideoWidth = config.mVideoWidth;
            copy.mVideoHeight = config.mVideoHeight;
            copy.mVideoBitRate = config.mVideoBitRate;
            copy.mVideoFrameRate = config.mVideoFrameRate;
            copy.mVideoKeyframeInterval = config.mVideoKeyframeInterval;
            copy.mAudioBitRate = config.mAudioBitRate;
            copy.mCameraType = config.mCameraType;
            copy.mMediaCodecEnabled = config.mMediaCodecEnabled;
            copy.mRotateByCodec = config.mRotateByCodec;
            copy.mUrl = config.mUrl;
            return copy;
        }
    }
}
