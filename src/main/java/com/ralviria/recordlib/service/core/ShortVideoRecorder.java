package com.ralviria.recordlib.service.core;

import com.ralviria.recordlib.service.util.MediaRecHelper;

/**
 * The writer of a short video's file: it holds the video's state (MediaRecHelper) and tells its
 * listener when the file and the encoder start, finish, pause or fail.
 */
public class ShortVideoRecorder {

    public enum RecorderError {
        /** The encoder could not read or encode the pictures or the sound. */
        ENCODER_FAILED,
        /** The file could not be written. */
        FILE_FAILED
    }

    public interface OnVideoListener {
        void onFileGenStarted();

        void onFileGenFinished();

        void onFileGenError(RecorderError error, String msg);

        void onEncoderStarted(int encoderFlag);

        void onEncoderFinished();

        void onEncoderError(RecorderError error, String msg);

        void onEncoderSuspended(int encoderFlag);
    }

    private final MediaRecHelper mMediaRecHelper;
    private volatile OnVideoListener mListener;

    public ShortVideoRecorder(MediaRecHelper mediaRecHelper) {
        mMediaRecHelper = mediaRecHelper;
    }

    public MediaRecHelper getMediaRecHelper() {
        return mMediaRecHelper;
    }

    public void setOnVideoListener(OnVideoListener listener) {
        mListener = listener;
    }

    public OnVideoListener getOnVideoListener() {
        return mListener;
    }
}
