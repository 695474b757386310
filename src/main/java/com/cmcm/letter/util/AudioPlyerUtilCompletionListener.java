package com.cmcm.letter.util;

import android.media.MediaPlayer;

/**
 * Tells the player's listener that the voice played to its end.
 */
public class AudioPlyerUtilCompletionListener implements MediaPlayer.OnCompletionListener {
    private final AudioPlyerUtil player;

    public AudioPlyerUtilCompletionListener(AudioPlyerUtil player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (player.listener != null) {
            player.listener.onComplete(player.path);
        }
    }
}
