/*
 * Plays through one MediaPlayer per video: setVideoPath releases any earlier player, builds a new
 * one and wires its listeners, which feed the stats, the loading callback and the player callback
 * as preparation, buffering, completion and errors arrive. Calls to start or pause made before
 * preparation ends are remembered in startWanted and pauseWanted and settled in onPrepared. The
 * static sCurrent links all holders, so preparing a video in one holder releases the holder that
 * had it. Ticks and callbacks run on the main looper.
 */
package com.cmcm.kewlplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that plays one video: it adds itself to a parent view, shows the picture on a
 * TextureView and plays with the platform MediaPlayer, telling its callbacks of preparation,
 * loading, ticks, the end and errors, and keeping the play's stats. One holder at a time owns
 * the shared player, which releasePlayer frees.
 */
public class KewlPlayerVideoHolder extends FrameLayout implements TextureView.SurfaceTextureListener {

    /** Whether the player can be used on this device. The platform player always can. */
    public static boolean playerReady = true;

    /**
     * Set only by setVideoPath and cleared only by release, so stop or a null path leaves this
     * holder still recorded as the owner.
     */
    private static KewlPlayerVideoHolder sCurrent;

    private final IKewlPlayerConfiguration config;
    /**
     * Fixed when the holder is built and applied to each new player that setVideoPath creates.
     */
    private final boolean looping;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextureView textureView;
    private final KewlPlayerVideoPlayStats stats = new KewlPlayerVideoPlayStats();
    private MediaPlayer player;
    private Surface surface;
    private String videoPath;
    private float leftVolume = 1.0F;
    private float rightVolume = 1.0F;
    private boolean prepared;
    /**
     * Both flags are cleared by releaseMediaPlayer, so they only cover calls made while the
     * current player is still preparing.
     */
    private boolean startWanted;
    private boolean pauseWanted;
    private IKewlPlayerCallback callback;
    private IKewlPlayerLoadingCallback loadingCallback;

    /**
     * Posts itself again every tickInterval while the player plays; once it stops (pause, end,
     * error) the loop ends until start posts it again. With the default 500 ms there are about two
     * ticks a second.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                if (callback != null) {
                    callback.onPlayerPlayingTick(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, tickInterval());
            }
        }
    };

    public KewlPlayerVideoHolder(Context context, IKewlPlayerConfiguration config) {
        // With a null config, looping is false.
        this(context, config, config != null && config.isLooping());
    }

    public KewlPlayerVideoHolder(Context context, IKewlPlayerConfiguration config, boolean looping) {
        super(context);
        this.config = config;
        this.looping = looping;
        textureView = new TextureView(context);
        // The Surface is created and attached only once the texture becomes available, in
        // onSurfaceTextureAvailable.
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Releases the player of the holder that owns it now. */
    public static void releasePlayer() {
        if (sCurrent != null) {
            sCurrent.release();
        }
    }

    /**
     * The 500 ms fallback matches the interface default for a null config.
     */
    private long tickInterval() {
        return config != null ? config.getTickInterval() : 500L;
    }

    public void setCallback(IKewlPlayerCallback callback) {
        this.callback = callback;
    }

    public void setLoadingCallback(IKewlPlayerLoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    /** Moves this view into the given parent, filling it. */
    public void setParentView(ViewGroup parent) {
        // Returns early when the parent is unchanged, so the view is not detached and re-added
        // needlessly.
        if (getParent() == parent) {
            return;
        }
        // A view may have only one parent; addView throws if the view is still attached elsewhere.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null parent only detaches the view.
        if (parent != null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Sets the video and prepares it on a new player. */
    public void setVideoPath(String path) {
        // Always frees the previous player and its flags first, so a null path leaves the holder
        // with no player and no video.
        releaseMediaPlayer();
        videoPath = path;
        if (path == null) {
            return;
        }
        // The other holder's release also drops its callbacks.
        if (sCurrent != null && sCurrent != this) {
            sCurrent.release();
        }
        sCurrent = this;
        player = new MediaPlayer();
        player.setLooping(looping);
        // Volume set before any player existed is applied here.
        player.setVolume(leftVolume, rightVolume);
        // When the texture is not ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                stats.onConnected();
                setLoading(false);
                if (callback != null) {
                    callback.onPlayerPrepared();
                }
                // An explicit start wins; otherwise autostart applies unless pause came during
                // preparation. For example, pause before prepared gives startWanted false and
                // pauseWanted true, so the video stays paused even with autostart on.
                if (startWanted || (!pauseWanted && (config == null || config.isAutoStart()))) {
                    start();
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    stats.onFirstFrame();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    stats.onBlockStart();
                    setLoading(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    stats.onBlockEnd();
                    setLoading(false);
                }
                if (callback != null) {
                    callback.onPlayerInfo(what, extra);
                }
                // Returning true marks the info as handled.
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stats.onPause();
                if (callback != null) {
                    callback.onPlayerEnd();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setLoading(false);
                if (callback != null) {
                    callback.onPlayerError(what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // If setDataSource throws, the error is reported as MEDIA_ERROR_UNKNOWN with extra 0. The
        // player stays unprepared, so start and seek do nothing.
        try {
            player.setDataSource(path);
            // Stats start here, so connection and first-frame times are measured from the request.
            stats.onPlayStart();
            setLoading(true);
            player.prepareAsync();
        } catch (Exception e) {
            if (callback != null) {
                callback.onPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void setLoading(boolean loading) {
        if (loadingCallback != null) {
            loadingCallback.setLoading(loading);
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    /** Starts or resumes; before preparation ends, playback starts once it does. */
    public void start() {
        // After stop the path is kept, so start prepares it again and then waits for preparation
        // through startWanted.
        if (player == null && videoPath != null) {
            setVideoPath(videoPath);
        }
        if (player == null) {
            return;
        }
        if (!prepared) {
            startWanted = true;
            return;
        }
        player.start();
        stats.onResume();
        // Removes any pending tick first, so repeated starts never run two tick loops.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void pause() {
        // Cancels a start that is waiting for preparation.
        startWanted = false;
        pauseWanted = true;
        // Pauses only a playing player, and only then counts the played time in the stats.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            stats.onPause();
        }
        handler.removeCallbacks(tick);
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void seekTo(long position) {
        if (player != null && prepared) {
            // The position is in milliseconds and is narrowed to int for MediaPlayer.
            player.seekTo((int) position);
        }
    }

    public KewlPlayerVideoPlayStats getStats() {
        return stats;
    }

    /** Stops playback and frees the player; start() prepares the same video again. */
    public void stop() {
        // Pausing first adds the time played so far to the stats before the player is freed.
        pause();
        releaseMediaPlayer();
    }

    public void release() {
        stop();
        // After release, the callbacks must be set again before the holder is reused.
        callback = null;
        loadingCallback = null;
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWanted = false;
        pauseWanted = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A new Surface is made for each texture the view gets.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detaches the surface from the player before releasing it. Returning true lets
        // TextureView release the SurfaceTexture itself.
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
