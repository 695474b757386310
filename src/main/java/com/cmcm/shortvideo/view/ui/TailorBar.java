package com.cmcm.shortvideo.view.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.shortvideo.view.adapter.SongAdapter;

import java.util.Locale;
import java.util.TimerTask;

/**
 * The cut bar under a song being tried (fra_short_vid_bgm_tailor_bar): the trim seek bar picks
 * where the kept part starts (ms into the song), the progress bar follows the song as it plays
 * (ProgressTimerTask, every tick of the page's timer), and the song's length is written beside them.
 * While the user holds the trim handle (TrimTouchListener), the progress bar waits.
 */
public class TailorBar extends LinearLayout {

    /** The longest part kept, ms. */
    public static final int MAX_TAILOR_MS = 17000;

    public SeekBar trimSeekBar;
    public ProgressBar progressBar;
    public TextView durationText;
    public TimerTask timerTask;
    /** The user holds the trim handle. */
    public boolean dragging;

    public TailorBar(Context context) {
        super(context);
    }

    public TailorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        trimSeekBar = (SeekBar) findViewById(R.id.tailor_seek_bar);
        progressBar = (ProgressBar) findViewById(R.id.tailor_progress_bar);
        durationText = (TextView) findViewById(R.id.tailor_duration_text);
    }

    /** The trim seek bar, whose progress is where the kept part starts. */
    public SeekBar getTailor() {
        return trimSeekBar;
    }

    public TimerTask getTimerTask() {
        return timerTask;
    }

    /** A length in ms as minutes and seconds, e.g. 185000 as 03:05. */
    public static String formatDuration(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The trim handle's touch: while it is held the progress bar stops following the song; when it is
     * let go the progress bar stands at the new start, where the page's seek listener moves the song.
     * The seek bar still handles the touch itself.
     */
    public static final class TrimTouchListener implements View.OnTouchListener {
        final TailorBar tailorBar;
        final SongAdapter.PlayerWrapper playerWrapper;

        public TrimTouchListener(TailorBar tailorBar, SongAdapter.PlayerWrapper playerWrapper) {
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

    /**
     * The tick of the cut bar (every 500 ms on the page's timer): the progress bar follows the song,
     * and the song goes back to the cut's start once it passes the longest part kept
     * (TailorBar.MAX_TAILOR_MS) or its end, so the user hears the part that will be kept.
     */
    public static final class ProgressTimerTask extends TimerTask {
        final TailorBar tailorBar;
        final SongAdapter.PlayerWrapper playerWrapper;
        final int duration;

        public ProgressTimerTask(TailorBar tailorBar, SongAdapter.PlayerWrapper playerWrapper, int duration) {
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
}
