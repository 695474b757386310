/*
 * Plays one remote stream through an IjkMediaPlayer and passes on what it decodes. Video frames go
 * to a PlayerVideoOutputListener as I420Frame objects. Raw audio chunks go into a queue that
 * pollAudioData drains, and the loudness of each chunk feeds an audioVolumeListener. startPlayback
 * and stop swap the player under a shared lock, and a replaced player is reset and released on a
 * background pool. A player error posts a retry one second later, and stop sets the stopped flag
 * so that no retry or later startPlayback builds a new player.
 */
package com.cmcm.vcall.record.record;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.util.NetTimeHelper;
import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.frame.I420Frame;
import com.ralviria.recordlib.service.util.KewlLiveLogger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MultiPlayer implements IjkMediaPlayer.OnAudioDataOutputListener, IjkMediaPlayer.OnVideoDataOutputListener {
    public static String TAG = "MultiPlayer";
    IMediaPlayer mediaPlayer = null;
    String url = null;
    String fallbackUrl = null;
    PlayerVideoOutputListener videoOutputListener = null;
    private I420Frame frame = new I420Frame();
    public audioVolumeListener volumeListener = null;
    private PlayerAudioOutputListener audioOutputListener = null;
    /**
     * Filled by onAudioDataOutput only while audioOutputListener is non-null, and emptied by
     * pollAudioData or by clearing the listener.
     */
    private ConcurrentLinkedQueue<byte[]> audioQueue = new ConcurrentLinkedQueue<>();
    private boolean logEnabled = false;
    /**
     * Once set by stop it is never reset in this class, so the instance cannot be restarted.
     */
    AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Holds the last plausible delay taken from native callback 74752, and is reapplied to every
     * player that startPlayback creates; 0 means none has been measured yet.
     */
    int streamLatency = 0;
    PlayStreamQuality streamQuality = new PlayStreamQuality();
    long lastStartTimeMs = 0;
    long lastStopTimeMs = 0;
    long lastQualityTime = 0;
    long lastTrafficBytes = 0;
    /**
     * Created on the constructing thread, so delayed error retries run on that thread's Looper.
     */
    private Handler handler = new Handler();
    private boolean playWithSrt = false;
    private String srtPath;

    /**
     * Takes effect on the next startPlayback; an error retry always turns SRT off again.
     */
    public final void setSrtConfig(String srtPath, boolean playWithSrt) {
        this.srtPath = srtPath;
        this.playWithSrt = playWithSrt;
    }

    /**
     * The url is stored even when stopped, so a later caller sees the latest address, but no
     * player is built. Listeners are attached and the cached latency is applied before
     * prepareAsync, so no early callback is missed. An IOException from setDataSource is only
     * printed, and preparation still runs.
     */
    public final void startPlayback(String url) {
        KewlLiveLogger.log(TAG, " start");
        synchronized (lock) {
            this.url = url;
            if (stopped.get()) {
                return;
            }

            // The old player is stopped here under the lock, but reset and release happen off this
            // thread.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                PlayerReleaseTask task = new PlayerReleaseTask(mediaPlayer);
                mediaPlayer = null;
                BackgroundThreadPool.execute(task, "closeVideo", 0);
            }
            KewlLiveLogger.log(TAG, "url " + this.url);
            mediaPlayer = createPlayer();
            mediaPlayer.setPlayWithSrt(playWithSrt, srtPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            try {
                mediaPlayer.setDataSource(this.url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ((IjkMediaPlayer) mediaPlayer).setOnVideoDataOutputListener(this);
            ((IjkMediaPlayer) mediaPlayer).setOnAudioDataOutputListener(this);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            ((IjkMediaPlayer) mediaPlayer).setOnNativeInvokeListener(nativeInvokeListener);
            if (streamLatency != 0) {
                setStreamLatency(streamLatency);
            }
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Baseline for the render-start time logged by infoListener.
     */
    long startTimeMs;
    public MultiPlayer(String uid, String url) {
        this.uid = uid;
        this.url = url;
        startTimeMs = SystemClock.elapsedRealtime();
    }

    private int videoFrameCount = 0;
    private long firstFrameTimeNanos = 0;
    /**
     * A single I420Frame instance is refilled and passed on for every frame, so a listener that
     * keeps the reference will see later frames in it. firstFrameTimeNanos is rewritten for the
     * first 20 frames, so it ends up holding the time of the twentieth.
     */
    @Override
    public void onVideoDataOutput(final int width, final int height, final ByteBuffer data) {

        if (null != videoOutputListener) {

            long currentTimeStampNanos = Frame.currentTimeStampNanos();
            frame.update(data);
            frame.width(width);
            frame.height(height);
            frame.semiPlanar(false);
            frame.rotationDegrees(180);
            frame.timeStamp(currentTimeStampNanos);
            frame.id(uid);
            frame.format(4);

            videoOutputListener.onVideoFrame(frame);
            if (videoFrameCount < 20) {
                firstFrameTimeNanos = Frame.currentTimeStampNanos();
            }
            videoFrameCount++;
        }

    }

    /**
     * The flag is set before the lock is taken, so a pending retry or a startPlayback racing with
     * this call will return early. The release task is queued even when no player exists, because
     * PlayerReleaseTask ignores a null player.
     */
    public final void stop() {
        stopped.set(true);
        handler.removeCallbacksAndMessages(null);
        synchronized (lock) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            BackgroundThreadPool.execute(new PlayerReleaseTask(mediaPlayer), "MultiPlayer stop", 0);
            mediaPlayer = null;
        }
    }

    /**
     * Ignored after stop, and also when no player exists yet. Exceptions from the native call are
     * caught, so a failed call leaves playback running.
     */
    public final void setStreamLatency(int latency) {
        if (stopped.get()) {
            return;
        }
        if ((mediaPlayer != null)) {
            new StringBuilder().append(" setStreamLatency ").append(latency).append(" uid:").append(this.uid);

            try {
                ((IjkMediaPlayer) mediaPlayer)._setStreanLatency(latency, NetTimeHelper.now());
            } catch (Exception e) {
                new StringBuilder().append("setStreamLatency !!!!!!").append(e.toString());
            }

        }
    }

    private String uid;
    /**
     * Sets mediacodec, opensles and framedrop to 0 and turns on multiplay and soundtouch. With
     * start-on-prepared set, playback begins as soon as prepareAsync completes, and nothing else
     * in this class calls start.
     */
    private static IMediaPlayer createPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "multiplay", 1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);
        ijkMediaPlayer.setOption(1, "http-detect-range-support", 0L);
        ijkMediaPlayer.setOption(4, "start-on-prepared", 1L);
        ijkMediaPlayer.setOption(4, "nosound", 0L);
        return ijkMediaPlayer;
    }

    /**
     * Returns null when there is no player, after stop, or while the player is not playing. On an
     * empty queue it waits 2 ms once and then polls, so a null result can still come back while
     * playback runs.
     */
    public final byte[] pollAudioData() {
        if (mediaPlayer == null || stopped.get() || !mediaPlayer.isPlaying()) {
            return null;
        }
        if (audioQueue.peek() == null) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return audioQueue.poll();
    }

    private final Object lock = new Object();
    /**
     * Reads the chunk as 16-bit little-endian samples, assuming an even byte count. The magnitude
     * sum is divided by the byte count rather than the sample count. For example, two samples of
     * magnitude 1000 in 4 bytes give v = 500, and volume = 10·log10(251) ≈ 24.0. Each batch of ten
     * chunks with positive volume reports (int) maxVolume − 13, here 23 − 13 = 10, and then the
     * counters are reset.
     */
    @Override
    public void onAudioDataOutput(int i, int i1, ByteBuffer byteBuffer) {
        byte[] buffer = new byte[byteBuffer.remaining()];
        byteBuffer.get(buffer, 0, buffer.length);
        double v = 0;
        // 每两个字节代表一个值，需要拼接为两个字节
        for (int offset = 0; offset < buffer.length; offset += 2) {
            int sample = (buffer[offset] & 0xFF) | (((buffer[offset + 1]) & 0xFF) << 8);
            // Values of 32768 and above are negative samples; 65535 - sample folds them back to a
            // magnitude, e.g. 65535 (-1) becomes 0 and 32768 becomes 32767.
            v += Math.abs(sample >= 32768 ? 65535 - sample : sample);
        }
        v /= buffer.length;
        double volume = 10 * (Math.log10(v / 2 + 1));
        // The chunk is queued before the volume check, so consumers still get audio when no volume
        // listener is set.
        if (audioOutputListener != null) {
            audioQueue.add(buffer);
        }
        if (volumeListener == null) {
            return;
        }
        if (volume > 0) {
            volumeSum = volumeSum + volume;
            volumeSampleCount++;
        }
        if (volume > maxVolume) {
            maxVolume = volume;
        }
        if (volumeSampleCount == 10) {
            volumeSum /= volumeSampleCount;
            // The field is read into a local so that a concurrent null assignment cannot cause a
            // null dereference between the check and the call.
            audioVolumeListener listener = volumeListener;
            if (listener != null) {
                listener.onVolumeChanged(uid, (int) maxVolume - 13);
            }
            volumeSum = 0;
            maxVolume = 0;
            volumeSampleCount = 0;
        }
    }

    private double maxVolume = 0;
    private double volumeSum = 0;

    private int volumeSampleCount = 1;
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        // Code 3 is logged as the start of video rendering and turns on buffering logs, so
        // buffering that happens before the first render is not logged. Every code is reported as
        // handled.
        @Override
        public final boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                case 3:
                    logEnabled = true;
                    KewlLiveLogger.log(TAG, "IJK MEDIA_INFO_VIDEO_RENDERING_START   " + (SystemClock.elapsedRealtime() - startTimeMs));
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (logEnabled) {
                        KewlLiveLogger.log(TAG, "qxl MEDIA_INFO_BUFFERING_START:");
                    }
                    break;
                default:
                    break;
            }

            return true;
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        // Only logs here; the restart runs one second later through the handler. It switches to
        // fallbackUrl if one is set and turns off SRT, and it is skipped if stop was called in the
        // meantime.
        @Override
        public final boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
            KewlLiveLogger.log(MultiPlayer.TAG, "qxl Error: " + what + "," + extra + " url:" + url);
            MultiPlayer.this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (!stopped.get()) {
                        if (fallbackUrl != null) {
                            url = fallbackUrl;
                        }
                        MultiPlayer.this.playWithSrt = false;
                        MultiPlayer.this.startPlayback(MultiPlayer.this.url);
                    }
                }
            }, 1000);
            return true;
        }
    };

    private IjkMediaPlayer.OnNativeInvokeListener nativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {
        // The listed codes return true and any other code returns false. Only 74752 has an effect:
        // it reads a JSON "info" string whose "et" field is compared with NetTimeHelper.now(). For
        // example, now = 1,000,500 and et = 1,000,000 give a delay of 500, which is stored because
        // it lies between 0 and 100,000 exclusive. Unparsable JSON, or a non-positive time, leaves
        // streamLatency unchanged.
        @Override
        public boolean onNativeInvoke(int what, Bundle args) {
            switch (what) {
                case 75264:
                    return true;
                case 75265:
                    if (args != null) {
                        args.getInt("query_int1");
                    }
                    return true;
                case 73730:
                    return true;
                case 74244:
                    return true;
                case 74496:
                    return true;
                case 74752:
                    if (args != null) {
                        String infoString = args.getString("info");
                        if (!TextUtils.isEmpty(infoString)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(infoString);
                                long et = jsonObject.getLong("et");
                                long now = NetTimeHelper.now();
                                if (now > 0 && et > 0) {
                                    long delay = now - et;
                                    StringBuilder sb = new StringBuilder()
                                            .append("delay:")
                                            .append(delay)
                                            .append(" uid:")
                                            .append(uid);
                                    if (delay < 100 * 1000 && delay > 0) {
                                        streamLatency = (int) delay;
                                    }
                                }

                            } catch (JSONException e) {
                            }
                        }
                    }

                    return true;
                case 74497:
                    return true;
                case 75008:
                    return true;
                case 75009:
                    return true;
            }
            return false;
        }
    };

    /**
     * Clearing the listener also empties the queue, so buffered chunks are not kept while nobody
     * consumes them.
     */
    public final void setAudioOutputListener(PlayerAudioOutputListener listener) {
        this.audioOutputListener = listener;
        if (listener == null) {
            new StringBuilder().append("mAudioQueue size ").append(this.audioQueue.size());
            this.audioQueue.clear();
        }
    }

    public interface PlayerAudioOutputListener {

    }

    public interface PlayerVideoOutputListener {
        void onVideoFrame(I420Frame frame);
    }

    public interface audioVolumeListener {
        void onVolumeChanged(String uid, int volume);
    }

    /**
     * Runnable to release player in background.
     */
    static final class PlayerReleaseTask implements Runnable {
        /**
         * Set to null after the first run, so running the task again does nothing.
         */
        private IMediaPlayer player;

        PlayerReleaseTask(IMediaPlayer mediaPlayer) {
            this.player = mediaPlayer;

        }

        @Override
        public final void run() {
            IMediaPlayer current = this.player;
            if (current != null) {
                current.reset();
                this.player.release();
                this.player = null;
            }

        }
    }
}
