package com.cmcm.letter.util;

import android.media.MediaPlayer;

/**
 * The one player of the letters' voice messages: mediaPlayer plays path and tells listener when it
 * starts, stops, ends or fails.
 */
public class AudioPlyerUtil {

    private static final AudioPlyerUtil sInstance = new AudioPlyerUtil();

    public MediaPlayer mediaPlayer;
    public String path;
    public AudioPlayListener listener;

    public interface AudioPlayListener {
        void onStart();

        void onStop(String path);

        void onComplete(String path);

        void onError(String path);
    }

    public static AudioPlyerUtil getInstance() {
        return sInstance;
    }

    /** Stops the voice that plays and tells the listener. */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (listener != null) {
            listener.onStop(path);
        }
    }
}
