package com.cmcm.shortvideo.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcm.live.R;

import java.util.Locale;
import java.util.TimerTask;

/**
 * The cut bar under a song being tried (fra_short_vid_bgm_tailor_bar): the trim seek bar picks
 * where the kept part starts (ms into the song), the progress bar follows the song as it plays
 * (TailorBar$2, every tick of the page's timer), and the song's length is written beside them.
 * While the user holds the trim handle (TailorBar$1), the progress bar waits.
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
}
