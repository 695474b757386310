// Stand-in for ijkplayer's IjkMediaPlayer, a native (FFmpeg) player that can't be had here. Like a
// renderer, it decodes and renders nothing: it keeps the data source, options and state it is
// given and calls its listeners the way the player does (on prepareAsync it becomes prepared on
// the main looper and, with the "start-on-prepared" option set, starts playing; buffering is told
// through the info listener; a prepare without a data source is an error). Since nothing is
// received, no audio or video frames are handed out and its traffic and frame-rate counters stay
// at zero. No SRT route is known, so getSrtTemplate and getBestIp answer null.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a data source, options and a play state, and calls the error and info listeners on the
 * main looper instead of decoding anything. prepareAsync posts a step that reports
 * MEDIA_ERROR_UNKNOWN and returns to idle when the source is null or empty. Otherwise that step
 * marks the player prepared and calls start when the player option "start-on-prepared" is nonzero.
 * start only reports buffering start, reset drops pending posts and the source, and release also
 * clears the listeners. No frames or audio are handed out, and the counters return zero.
 */
public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_END = 6;

    private static boolean librariesLoaded;
    private static String profileName;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();
    private String dataSource;
    private int state = STATE_IDLE;
    private int audioStreamType;
    private boolean screenOnWhilePlaying;
    private boolean playWithSrt;
    private String srtPath;
    private int streamLatency;
    private long latencyTime;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnVideoDataOutputListener onVideoDataOutputListener;
    private OnAudioDataOutputListener onAudioDataOutputListener;
    private OnNativeInvokeListener onNativeInvokeListener;

    public interface OnVideoDataOutputListener {
        void onVideoDataOutput(int width, int height, ByteBuffer data);
    }

    public interface OnAudioDataOutputListener {
        void onAudioDataOutput(int sampleRate, int channels, ByteBuffer data);
    }

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    /**
     * In this stub this only sets a flag, unlike ijkplayer, whose loadLibrariesOnce loads the
     * player's native libraries once per process.
     */
    public static void loadLibrariesOnce(Object libLoader, Context context) {
        synchronized (IjkMediaPlayer.class) {
            librariesLoaded = true;
        }
    }

    public static void native_profileBegin(String libName) {
        profileName = libName;
    }

    public static String getSrtTemplate() {
        return null;
    }

    public static String getBestIp() {
        return null;
    }

    /**
     * In this stub options are only stored under a "category:name" key, and only
     * "start-on-prepared" is ever read. In ijkplayer each option goes to the native player.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    private long option(int category, String name) {
        Long value = options.get(category + ":" + name);
        return value == null ? 0L : value;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                if (dataSource == null || dataSource.length() == 0) {
                    state = STATE_IDLE;
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                state = STATE_PREPARED;
                if (option(OPT_CATEGORY_PLAYER, "start-on-prepared") != 0) {
                    start();
                }
            }
        });
    }

    @Override
    public void start() throws IllegalStateException {
        if (state != STATE_PREPARED && state != STATE_STARTED) {
            throw new IllegalStateException("start in state " + state);
        }
        state = STATE_STARTED;
        // Nothing arrives from the source, so the player waits for data as a player does.
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, MEDIA_INFO_BUFFERING_START, 0);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (state == STATE_END) {
            return;
        }
        if (state != STATE_IDLE && state != STATE_INITIALIZED) {
            state = STATE_STOPPED;
        }
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        state = STATE_IDLE;
    }

    @Override
    public void release() {
        reset();
        state = STATE_END;
        onErrorListener = null;
        onInfoListener = null;
        onVideoDataOutputListener = null;
        onAudioDataOutputListener = null;
        onNativeInvokeListener = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    @Override
    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    @Override
    public void setPlayWithSrt(boolean playWithSrt, String srtPath) {
        this.playWithSrt = playWithSrt;
        this.srtPath = srtPath;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoDataOutputListener(OnVideoDataOutputListener listener) {
        onVideoDataOutputListener = listener;
    }

    public void setOnAudioDataOutputListener(OnAudioDataOutputListener listener) {
        onAudioDataOutputListener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        onNativeInvokeListener = listener;
    }

    public void _setStreanLatency(int latency, long now) {
        streamLatency = latency;
        latencyTime = now;
    }

    public long getTrafficStatisticByteCount() {
        return 0L;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0f;
    }

    public float getSrtLossrate() {
        return 0f;
    }
}
