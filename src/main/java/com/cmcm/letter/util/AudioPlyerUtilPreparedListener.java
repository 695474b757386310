package com.cmcm.letter.util;

import android.media.MediaPlayer;

/**
 * Starts the voice once it is ready and tells the player's listener.
 */
public class AudioPlyerUtilPreparedListener implements MediaPlayer.OnPreparedListener {
    private final AudioPlyerUtil player;

    public AudioPlyerUtilPreparedListener(AudioPlyerUtil player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (player.listener != null) {
            player.listener.onStart();
        }
    }
}
