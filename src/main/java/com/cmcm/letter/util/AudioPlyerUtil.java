package com.cmcm.letter.util;

import android.media.MediaPlayer;

/**
 * The one player of the letters' voice messages: b is the player, c the path it plays, d the
 * listener told when it starts (a()), stops (a(path)), ends (b(path)) or fails (c(path)).
 */
public class AudioPlyerUtil {

    private static final AudioPlyerUtil sInstance = new AudioPlyerUtil();

    public MediaPlayer b;
    public String c;
    public AudioPlayListener d;

    public interface AudioPlayListener {
        void a();

        void a(String path);

        void b(String path);

        void c(String path);
    }

    public static AudioPlyerUtil a() {
        return sInstance;
    }

    /** Stops the voice that plays and tells the listener. */
    public void c() {
        if (b != null && b.isPlaying()) {
            b.stop();
        }
        if (d != null) {
            d.a(c);
        }
    }
}
