package com.cmcm.letter.util;

import android.media.MediaPlayer;

/**
 * Tells the player's listener that the voice could not play; the player is reset for the next.
 */
public class AudioPlyerUtilErrorListener implements MediaPlayer.OnErrorListener {
    private final AudioPlyerUtil player;

    public AudioPlyerUtilErrorListener(AudioPlyerUtil player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        if (player.listener != null) {
            player.listener.onError(player.path);
        }
        return true;
    }
}
