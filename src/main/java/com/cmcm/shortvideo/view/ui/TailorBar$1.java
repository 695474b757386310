package com.cmcm.shortvideo.view.ui;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.shortvideo.view.adapter.SongAdapter;

/**
 * The trim handle's touch: while it is held the progress bar stops following the song; when it is
 * let go the progress bar stands at the new start, where the page's seek listener moves the song.
 * The seek bar still handles the touch itself.
 */
public final class TailorBar$1 implements View.OnTouchListener {
    final TailorBar tailorBar;
    final SongAdapter.PlayerWrapper playerWrapper;

    public TailorBar$1(TailorBar tailorBar, SongAdapter.PlayerWrapper playerWrapper) {
        this.tailorBar = tailorBar;
        this.playerWrapper = playerWrapper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tailorBar.dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tailorBar.dragging = false;
                tailorBar.progressBar.setProgress(tailorBar.trimSeekBar.getProgress());
                MediaPlayer player = playerWrapper == null ? null : playerWrapper.player;
                if (player != null && !player.isPlaying()) {
                    player.start();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
