/*
 * Lays out a text label and a seek bar side by side, with the bar taking the rest of the row's
 * width. The seek bar runs from 0 to 100. Only changes dragged by the user reach the listener, so
 * setProgress from code moves the bar without calling back. setEnabled dims and locks the whole
 * row.
 */
package com.cmcm.shortvideo.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A labelled volume slider of the short-video editor (the effects' or the video's own sound): the
 * listener hears each volume the user sets, as the slider's progress out of getMax().
 */
public class SoundSeekBar extends LinearLayout {

    public interface OnSeekBarChangeListener {
        void onVolumeChanged(int percentage);
    }

    private final TextView soundText;
    private final SeekBar seekBar;
    private OnSeekBarChangeListener listener;

    public SoundSeekBar(Context context) {
        this(context, null);
    }

    public SoundSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        soundText = new TextView(context);
        soundText.setTextColor(Color.WHITE);
        addView(soundText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        // Zero width with weight 1 gives the bar all the width that the label leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is false for setProgress, which keeps values restored by code from
                // coming back as new volumes.
                if (fromUser && listener != null) {
                    listener.onVolumeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setSoundTxt(int resId) {
        soundText.setText(resId);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public int getMax() {
        return seekBar.getMax();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling this layout does not disable its children, so the bar and the label are
        // switched too; half alpha shows that the row is off.
        seekBar.setEnabled(enabled);
        soundText.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }
}
