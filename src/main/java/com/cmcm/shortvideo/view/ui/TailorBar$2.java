package com.cmcm.shortvideo.view.ui;

import android.media.MediaPlayer;

import com.cmcm.shortvideo.view.adapter.SongAdapter;

import java.util.TimerTask;

/**
 * The tick of the cut bar (every 500 ms on the page's timer): the progress bar follows the song,
 * and the song goes back to the cut's start once it passes the longest part kept
 * (TailorBar.MAX_TAILOR_MS) or its end, so the user hears the part that will be kept.
 */
public final class TailorBar$2 extends TimerTask {
    final TailorBar tailorBar;
    final SongAdapter.PlayerWrapper playerWrapper;
    final int duration;

    public TailorBar$2(TailorBar tailorBar, SongAdapter.PlayerWrapper playerWrapper, int duration) {
        this.tailorBar = tailorBar;
        this.playerWrapper = playerWrapper;
        this.duration = duration;
    }

    @Override
    public void run() {
        final MediaPlayer player = playerWrapper == null ? null : playerWrapper.player;
        if (player == null || tailorBar.dragging) {
            return;
        }
        try {
            if (!player.isPlaying()) {
                return;
            }
            int position = player.getCurrentPosition();
            int start = tailorBar.trimSeekBar.getProgress();
            if (position >= start + TailorBar.MAX_TAILOR_MS || position >= duration - 100) {
                player.seekTo(start);
                position = start;
            }
            tailorBar.progressBar.setProgress(position);
        } catch (IllegalStateException e) {
            // the player was let go in between
            cancel();
        }
    }
}
