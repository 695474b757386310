/*
 * All playback state is changed only on the handler thread made in onStart: each public control
 * posts a task there, and a self-posting tick renders the current place, advances it and posts
 * itself again one frame later. The place moves inside a window set by play, and while effect
 * passes are left it moves inside the controller's effect window instead. syncAudio runs after
 * every change of playing, direction or effect so the separate audio player follows the picture.
 * Controls given before onStart or after onStop are dropped, because post needs a handler.
 */
package com.ralviria.recordlib.service.model.processor;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.model.frame.I420Frame;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.MediaEditHelper;
import com.ralviria.recordlib.service.util.MediaInfoParser;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Plays an edited short video on its own thread: the pictures of the video file, 25 a second, go
 * as RGBA frames to the surface processor (the renderer), and the separate audio file plays at the
 * editor's original volume. It plays a window of the video, forwards, backwards (reverse mode), or
 * with an effect window that is played slowly (motion) or several times (repeat) before the rest;
 * at the video's end it starts again when looping. Each step tells the info listener the place
 * and the video's length, and the event listener the picture's time; the event listener also
 * hears the end of the video.
 */
public class Mp4InputProcessor extends BaseProcessor {
    private static final String TAG = "Mp4InputProcessor";
    /**
     * One tick is 40 ms, so 25 pictures a second; reverse steps back by it and motion mode steps
     * by half of it.
     */
    private static final long FRAME_MS = 40;

    /**
     * The posted controls change it on the handler thread, where step reads it on every tick.
     */
    public MediaPlayerController mPlayerController = new MediaPlayerController();

    private MediaEditHelper mEditHelper;
    private String mVideoPath;
    private String mAudioPath;
    private boolean mLoop;
    private int mPlayMode;
    /**
     * Volatile because it can be set from any thread while the tick reads it; when null, pictures
     * go through this processor's own processFrame instead.
     */
    private volatile Processor mSurfaceProcessor;
    private final MediaInfoParser mParser = new MediaInfoParser();
    private MediaMetadataRetriever mRetriever;
    private MediaPlayer mAudioPlayer;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * One frame object is reused for every picture, so its contents are overwritten by the next
     * tick.
     */
    private final I420Frame mFrame = new I420Frame();
    private final EventHandler mEventHandler = new EventHandler();
    /**
     * Grows to the largest picture seen and is then reused; it never shrinks.
     */
    private ByteBuffer mPixels;

    private long mDurationMs;
    /**
     * Current place in ms; the window fields bound it, and mRepeatsLeft counts the effect passes
     * still to play, 0 meaning no effect.
     */
    private long mPosMs;
    private long mWindowStartMs;
    private long mWindowEndMs;
    private boolean mWindowLoop;
    private int mRepeatsLeft;
    /**
     * Volatile so isPlaying can read it from other threads.
     */
    private volatile boolean mPlaying;

    public Mp4InputProcessor() {
        super(0);
    }

    public void setMediaEditHelper(MediaEditHelper helper) {
        mEditHelper = helper;
    }

    public void setDataSource(String videoPath, String audioPath) {
        mVideoPath = videoPath;
        mAudioPath = audioPath;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    /** How the caller wants the pictures handed on; kept for the surface processor's setup. */
    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
    }

    /** The listener of the player's events: each picture's time and the end of the video. */
    public void setInfoListener(EventHandler.OnInfoListener listener) {
        mEventHandler.setListener(listener);
    }

    public void setSurfaceProcessor(Processor processor) {
        mSurfaceProcessor = processor;
    }

    public MediaInfoParser getMediaInfoParser() {
        return mParser;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    protected void onStart() {
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Opening happens on the new thread; on failure the start is reported as failed,
                // the thread quits, and the base start is never called.
                try {
                    mParser.initDataSource(mVideoPath);
                    mRetriever = new MediaMetadataRetriever();
                    mRetriever.setDataSource(mVideoPath);
                } catch (IOException | RuntimeException e) {
                    KewlLiveLogger.log(TAG, "open failed " + e);
                    onStartFailed(-1, "open " + mVideoPath + " failed");
                    mThread.quit();
                    return;
                }
                // The length comes from the parser, not the retriever, and every window is clamped
                // to it.
                mDurationMs = mParser.getDurations();
                openAudio(mAudioPath);
                // The base start runs only after the video opened, just before the first play of
                // the whole video.
                Mp4InputProcessor.super.onStart();
                play(0, mDurationMs, mLoop);
            }
        });
    }

    private void openAudio(String path) {
        // Any earlier player is released first, so an empty path leaves no audio at all.
        releaseAudio();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            mAudioPlayer = player;
        } catch (IOException | RuntimeException e) {
            KewlLiveLogger.log(TAG, "audio open failed " + e);
        }
    }

    private void releaseAudio() {
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    /** Plays audio with the picture only in the normal forward play. */
    private void syncAudio() {
        MediaPlayer player = mAudioPlayer;
        if (player == null) {
            return;
        }
        // Sound plays only forwards and outside the effect; during reverse or while repeats are
        // left it is paused.
        boolean withSound = mPlaying && !mPlayerController.isReverse() && mRepeatsLeft <= 0;
        float volume = mEditHelper == null ? 1f : mEditHelper.getOriginalVolume();
        player.setVolume(volume, volume);
        if (withSound) {
            // Each call seeks the audio to the picture's place, so after a loop, the end of the
            // effect or a new audio file the sound starts again in step with the picture.
            player.seekTo((int) mPosMs);
            player.start();
        } else if (player.isPlaying()) {
            player.pause();
        }
    }

    /** Swaps the audio file and goes on at the same place. */
    public void openNewAudio(final String path) {
        mAudioPath = path;
        // The path is stored at once so a later onStart opens it, but the player itself is swapped
        // on the handler thread.
        post(new Runnable() {
            @Override
            public void run() {
                openAudio(path);
                syncAudio();
            }
        });
    }

    private void post(Runnable task) {
        // Before onStart and after onStop there is no handler, and the task is dropped without
        // notice.
        if (mHandler != null) {
            mHandler.post(task);
        }
    }

    private void play(long startMs, long endMs, boolean loop) {
        // Removing a pending tick first keeps only one tick chain alive; two chains would each
        // repost and double the speed.
        mHandler.removeCallbacks(mTick);
        // Example: startMs -5 and endMs Long.MAX_VALUE on a 10000 ms video give the window 0 to
        // 10000; an end before the start collapses the window to the start.
        mWindowStartMs = Math.max(0, Math.min(startMs, mDurationMs));
        mWindowEndMs = Math.max(mWindowStartMs, Math.min(endMs, mDurationMs));
        mWindowLoop = loop;
        // Reverse starts at the window's end and walks back.
        mPosMs = mPlayerController.isReverse() ? mWindowEndMs : mWindowStartMs;
        mPlaying = true;
        syncAudio();
        mHandler.post(mTick);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A pause or stop lets the chain end here instead of reposting.
            if (!mPlaying || !isWorking()) {
                return;
            }
            renderAt(mPosMs);
            step();
            Handler handler = mHandler;
            // Checked again because step may have ended a window that does not loop.
            if (mPlaying && handler != null) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    private void step() {
        if (mPlayerController.isReverse()) {
            mPosMs -= FRAME_MS;
            if (mPosMs < mWindowStartMs) {
                endOfWindow();
            }
            return;
        }
        boolean inEffect = mRepeatsLeft > 0;
        // Motion slows only the effect passes: 20 ms per tick, so half speed.
        boolean slow = inEffect && mPlayerController.mVideoPlayMode == MediaPlayerController.MODE_MOTION;
        mPosMs += slow ? FRAME_MS / 2 : FRAME_MS;
        long end = inEffect ? mPlayerController.getEffectPlayEndTime() : mWindowEndMs;
        if (mPosMs > end) {
            // Example with effect 1000 to 2000 and repeatCount 3: mRepeatsLeft goes 3 to 2 to 1 as
            // the place passes 2000, jumping back to 1000 each time; at 0 the place stays at 2000
            // and normal play goes on to the window's end, with sound turned back on.
            if (inEffect) {
                mRepeatsLeft--;
                mPosMs = mRepeatsLeft > 0 ? mPlayerController.getEffectPlayStartTime() : end;
                syncAudio();
            } else {
                endOfWindow();
            }
        }
    }

    private void endOfWindow() {
        // The end is reported only when the window reaches the video's end, or in reverse when it
        // reaches 0; a shorter window ends silently.
        if (mWindowEndMs >= mDurationMs || mPlayerController.isReverse() && mWindowStartMs == 0) {
            mEventHandler.notify(MediaInfo.RESULT_EOF, mDurationMs, mVideoPath);
        }
        // Either the window's own loop flag or the processor's loop keeps playing from the
        // window's first place.
        if (mWindowLoop || mLoop) {
            mPosMs = mPlayerController.isReverse() ? mWindowEndMs : mWindowStartMs;
            syncAudio();
        } else {
            mPlaying = false;
            syncAudio();
        }
    }

    private void renderAt(long posMs) {
        MediaMetadataRetriever retriever = mRetriever;
        if (retriever != null) {
            // Each picture is decoded from the file at its place; OPTION_CLOSEST takes the nearest
            // frame, not the nearest sync frame.
            Bitmap bitmap = retriever.getFrameAtTime(posMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
            if (bitmap != null) {
                int size = bitmap.getByteCount();
                // Example: a 720 by 1280 ARGB_8888 bitmap needs 3,686,400 bytes; a larger picture
                // replaces the buffer, a smaller one reuses it.
                if (mPixels == null || mPixels.capacity() < size) {
                    mPixels = ByteBuffer.allocate(size);
                }
                mPixels.clear();
                bitmap.copyPixelsToBuffer(mPixels);
                // flip sets the limit to the bytes copied and the position to 0, so the frame sees
                // just this picture.
                mPixels.flip();
                mFrame.update(mPixels);
                mFrame.width(bitmap.getWidth());
                mFrame.height(bitmap.getHeight());
                mFrame.semiPlanar(false);
                mFrame.format(I420Frame.FORMAT_RGBA);
                mFrame.timeStamp(Frame.currentTimeStampNanos());
                bitmap.recycle();
                // Read once into a local because the volatile field may change between the check
                // and the call.
                Processor target = mSurfaceProcessor;
                if (target != null) {
                    target.onNewFrame(mFrame);
                } else {
                    processFrame(mFrame);
                }
            }
        }
        // Time and progress are reported even when no picture could be decoded.
        mEventHandler.notify(MediaInfo.RESULT_FRAME_TIMESTAMP, posMs, mVideoPath);
        InfoListener listener = mInfoListener;
        if (listener != null) {
            listener.onProgress(posMs, mDurationMs);
        }
    }

    public void pause() {
        post(new Runnable() {
            @Override
            public void run() {
                mPlaying = false;
                // A queued tick is removed, so no picture follows the pause.
                mHandler.removeCallbacks(mTick);
                syncAudio();
            }
        });
    }

    public void goOnPlay() {
        goOnPlay(true);
    }

    /** Goes on from the place where it stopped; without keepMode back in the normal mode. */
    public void goOnPlay(final boolean keepMode) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!keepMode) {
                    mPlayerController.setVideoPlaMode(MediaPlayerController.MODE_NORMAL);
                    mRepeatsLeft = 0;
                }
                mPlaying = true;
                syncAudio();
                // As in play, the pending tick is removed so resuming twice does not start two
                // chains.
                mHandler.removeCallbacks(mTick);
                mHandler.post(mTick);
            }
        });
    }

    /** Plays the window from startMs to endMs, over and over when loop is set. */
    public void seek(final long startMs, final long endMs, final boolean loop) {
        post(new Runnable() {
            @Override
            public void run() {
                mRepeatsLeft = 0;
                play(startMs, endMs, loop);
            }
        });
    }

    /** Shows the picture at posMs while a bar is dragged, without playing. */
    public void dragSeek(final long posMs, final long endMs, final boolean show) {
        post(new Runnable() {
            @Override
            public void run() {
                mPlaying = false;
                mHandler.removeCallbacks(mTick);
                // The place is clamped to both the bar's end and the video: posMs 5000 with endMs
                // 3000 on a 10000 ms video shows 3000.
                mPosMs = Math.max(0, Math.min(posMs, Math.min(endMs, mDurationMs)));
                syncAudio();
                if (show) {
                    renderAt(mPosMs);
                }
            }
        });
    }

    /** Plays the window backwards, over and over. */
    public void reversePlay(final long startMs, final long endMs) {
        post(new Runnable() {
            @Override
            public void run() {
                mPlayerController.setVideoPlaMode(MediaPlayerController.MODE_REVERSE);
                mPlayerController.setReversePlayTime(startMs, endMs);
                mRepeatsLeft = 0;
                play(startMs, endMs, true);
            }
        });
    }

    /**
     * Plays the effect window (slowly in motion mode, repeatCount times in repeat mode) and then
     * the rest of the video.
     */
    public void effectsPlay(final long startMs, final long endMs, final int mode, final int repeatCount) {
        post(new Runnable() {
            @Override
            public void run() {
                mPlayerController.setVideoPlaMode(mode);
                mPlayerController.setEffectPlayTime(startMs, endMs);
                mPlayerController.mRepeatCount = repeatCount;
                // At least one pass, so a repeatCount of 0 or less still plays the effect window
                // once.
                mRepeatsLeft = Math.max(1, repeatCount);
                play(0, mDurationMs, mLoop);
                // play began at 0; the place then moves to the effect's start, and syncAudio runs
                // again so the sound, off while repeats are left, matches.
                mPosMs = Math.max(0, Math.min(startMs, mDurationMs));
                syncAudio();
            }
        });
    }

    /** Plays again from the start. */
    public void restart() {
        // Long.MAX_VALUE is clamped to the video's length in play.
        seek(0, Long.MAX_VALUE, mLoop);
    }

    @Override
    protected void onStop() {
        mPlaying = false;
        final HandlerThread thread = mThread;
        final Handler handler = mHandler;
        if (handler != null) {
            // Drops pending ticks and posted controls; the release is posted to the thread rather
            // than done here, so it waits for a tick still using the retriever or audio player.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    releaseAudio();
                    if (mRetriever != null) {
                        try {
                            mRetriever.release();
                        } catch (Exception ignored) {
                        }
                        mRetriever = null;
                    }
                    thread.quit();
                }
            });
        }
        // With no handler, later controls are dropped by post.
        mHandler = null;
        super.onStop();
    }
}
