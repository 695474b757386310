package com.cmcm.kewlplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar under a played video: its progress is the played share of the video, out of max.
 */
public class KewlPlayerVideoSeekBar extends AppCompatSeekBar {

    public KewlPlayerVideoSeekBar(Context context) {
        super(context);
    }

    public KewlPlayerVideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KewlPlayerVideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
