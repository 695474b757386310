package com.ralviria.recordlib.service.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.text.TextUtils;

import com.cm.common.run.BackgroundThreadPool;
import com.ralviria.recordlib.service.model.base.WrapBitmap;
import com.ralviria.recordlib.service.model.base.WrapText;
import com.ralviria.recordlib.service.util.MediaRecHelper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Makes a short video's file from a recorded or chosen video: the part from start to end (ms) of
 * the input video with its sound (or the given sound file's) is written to a new MP4 file in the
 * app's short-video files, turned by the video's rotation. The GPU renderer that would draw the
 * stickers and texts onto the pictures is a device these machines lack: the pictures are copied
 * as they are. The recorder's listener hears the start, the end or the failure; the file's path
 * is the MediaRecHelper's output path, and once made, its edit info's video and sound.
 */
public class ShortVideoGenerateClient {
    /** When the last generation started (ms), for the time it took. */
    public static long startTime;

    private final int mRotation;
    private final int mFrameRate;
    private final int mRepeat;
    private final Handler mHandler;
    private final MediaRecHelper mMediaRecHelper;
    private final ShortVideoRecorder mRecorder;
    private KsyRecordClientConfig mConfig;
    private String mVideoPath;
    private String mAudioPath;
    private volatile boolean mStopped;

    public ShortVideoGenerateClient(Context context, int width, int height, int rotation, int frameRate, int mode,
                                    int repeat, Handler handler) {
        mRotation = rotation;
        mFrameRate = frameRate;
        mRepeat = repeat;
        mHandler = handler;
        mMediaRecHelper = new MediaRecHelper(context);
        mMediaRecHelper.setWidth(width);
        mMediaRecHelper.setHeight(height);
        mRecorder = new ShortVideoRecorder(mMediaRecHelper);
    }

    public ShortVideoRecorder getShortVideoRecorder() {
        return mRecorder;
    }

    public MediaRecHelper getMediaRecHelper() {
        return mMediaRecHelper;
    }

    public void setConfig(KsyRecordClientConfig config) {
        mConfig = config;
        mMediaRecHelper.setRecordConfig(config);
    }

    /** The input video, and a sound file to take instead of the video's own (empty for none). */
    public void setInPath(String videoPath, String audioPath) {
        mVideoPath = videoPath;
        mAudioPath = audioPath;
        mMediaRecHelper.getEditVideoInfo().mVideoPath = videoPath;
        mMediaRecHelper.getEditVideoInfo().mAudioPath = audioPath;
    }

    /** Starts making the file of the part from startMs to endMs (0: to the end), on its own thread. */
    public void setUpEncoder(final long startMs, final long endMs, List<WrapBitmap> stickers, List<WrapText> texts) {
        mStopped = false;
        startTime = System.currentTimeMillis();
        BackgroundThreadPool.post(new Runnable() {
            @Override
            public void run() {
                generate(startMs, endMs);
            }
        }, "ShortVideoGenerateClient", 0);
    }

    /** Stops a generation; its listener hears nothing more. */
    public void stopVideoClient(boolean deleteFile) {
        mStopped = true;
        String output = mMediaRecHelper.getOutputPath();
        if (deleteFile && output != null) {
            new File(output).delete();
        }
    }

    final void generate(long startMs, long endMs) {
        ShortVideoRecorder.OnVideoListener listener = mRecorder.getOnVideoListener();
        if (listener != null) {
            listener.onFileGenStarted();
            listener.onEncoderStarted(1);
        }
        File folder = new File(mMediaRecHelper.getContext().getFilesDir(), "shortvideo" + File.separator + "output");
        folder.mkdirs();
        String output = new File(folder, mMediaRecHelper.genFileName() + ".mp4").getAbsolutePath();
        mMediaRecHelper.setOutputPath(output);
        try {
            if (TextUtils.isEmpty(mVideoPath) || !new File(mVideoPath).exists()) {
                throw new IOException("no input video " + mVideoPath);
            }
            remux(output, startMs * 1000L, endMs > 0 ? endMs * 1000L : Long.MAX_VALUE);
        } catch (IOException | RuntimeException e) {
            new File(output).delete();
            listener = mRecorder.getOnVideoListener();
            if (listener != null && !mStopped) {
                listener.onEncoderError(ShortVideoRecorder.RecorderError.ENCODER_FAILED, String.valueOf(e.getMessage()));
            }
            return;
        }
        // the made file is the clip that the editor goes on with, its pictures and its sound
        mMediaRecHelper.getEditVideoInfo().mVideoPath = output;
        mMediaRecHelper.getEditVideoInfo().mAudioPath = output;
        listener = mRecorder.getOnVideoListener();
        if (listener != null && !mStopped) {
            listener.onEncoderFinished();
            listener.onFileGenFinished();
        }
    }

    /** Copies the video track, and the sound track of the sound file or else of the video, from startUs to endUs. */
    private void remux(String output, long startUs, long endUs) throws IOException {
        MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        muxer.setOrientationHint(((mRotation % 360) + 360) % 360 / 90 * 90);
        boolean ownSound = TextUtils.isEmpty(mAudioPath) || !new File(mAudioPath).exists();
        MediaExtractor video = open(mVideoPath);
        MediaExtractor sound = ownSound ? open(mVideoPath) : open(mAudioPath);
        try {
            int videoTrack = track(video, "video/");
            int soundTrack = track(sound, "audio/");
            if (videoTrack < 0) {
                throw new IOException("no video track in " + mVideoPath);
            }
            int outVideo = muxer.addTrack(video.getTrackFormat(videoTrack));
            int outSound = soundTrack < 0 ? -1 : muxer.addTrack(sound.getTrackFormat(soundTrack));
            muxer.start();
            // the video starts at the key frame at or before startUs; the video's own sound starts there too
            video.selectTrack(videoTrack);
            video.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long keyUs = video.getSampleTime() >= 0 ? video.getSampleTime() : startUs;
            video.unselectTrack(videoTrack);
            copy(video, videoTrack, muxer, outVideo, startUs, endUs);
            if (outSound >= 0) {
                copy(sound, soundTrack, muxer, outSound, ownSound ? keyUs : 0, ownSound ? endUs : endUs - startUs);
            }
            muxer.stop();
        } finally {
            video.release();
            sound.release();
            muxer.release();
        }
    }

    private static MediaExtractor open(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        return extractor;
    }

    private static int track(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private void copy(MediaExtractor extractor, int track, MediaMuxer muxer, int outTrack, long startUs, long endUs) {
        extractor.selectTrack(track);
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long first = -1;
        while (!mStopped) {
            info.size = extractor.readSampleData(buffer, 0);
            long time = extractor.getSampleTime();
            if (info.size < 0 || time > endUs) {
                break;
            }
            if (first < 0) {
                first = time;
            }
            info.offset = 0;
            info.presentationTimeUs = time - first;
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(outTrack, buffer, info);
            extractor.advance();
        }
        extractor.unselectTrack(track);
    }
}
