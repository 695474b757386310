package com.cmcm.shortvideo.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * The voice changer's pitch slider, in semitones from -MAX_SEMITONES (lower) to +MAX_SEMITONES
 * (higher), 0 the voice as recorded. The listener hears when the user lets go of a pitch.
 */
public class ChangeVoiceSeekBar extends FrameLayout {

    public interface OnVoiceSeekBarListener {
        void onSemiTonesSelected();
    }

    private static final int MAX_SEMITONES = 12;
    /** Slider steps per semitone. */
    private static final int STEPS = 2;

    private final SeekBar seekBar;
    private OnVoiceSeekBarListener listener;

    public ChangeVoiceSeekBar(Context context) {
        this(context, null);
    }

    public ChangeVoiceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setMax(2 * MAX_SEMITONES * STEPS);
        seekBar.setProgress(MAX_SEMITONES * STEPS);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onSemiTonesSelected();
                }
            }
        });
    }

    public float getSemiTones() {
        return (seekBar.getProgress() - MAX_SEMITONES * STEPS) / (float) STEPS;
    }

    /** Shows the pitch, kept within the slider's range. */
    public void setSemiTones(float semiTones) {
        float clamped = Math.max(-MAX_SEMITONES, Math.min(MAX_SEMITONES, semiTones));
        seekBar.setProgress(Math.round((clamped + MAX_SEMITONES) * STEPS));
    }

    public void setOnVoiceSeekBarListener(OnVoiceSeekBarListener listener) {
        this.listener = listener;
    }
}
