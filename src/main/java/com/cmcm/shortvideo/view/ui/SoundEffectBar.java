package com.cmcm.shortvideo.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cmcm.live.utils.DimenUtils;
import com.ralviria.recordlib.service.model.base.SoundEffectSec;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video editor's timeline: the video's frames in a row under a seek bar (0 to 1000 of
 * the video), and, in the effects editor (type 1), a mark over the stretch of each sound effect;
 * the cover picker (type 2) shows the frames and the bar alone. The marks are the bar's children
 * in effectViews, the newest last.
 */
public class SoundEffectBar extends FrameLayout {
    public static final int MAX = 1000;
    private static final int MARK_COLOR = 0x80FF4081;
    private static final int NEW_MARK_COLOR = 0xB0FF4081;

    /** The marks of the sound effects, in the order they were added. */
    public final List<ImageView> effectViews = new ArrayList<>();
    private final LinearLayout framesRow;
    private final SeekBar seekBar;
    private long durationMs;
    private int seekBarType = 1;

    public SoundEffectBar(Context context) {
        this(context, null);
    }

    public SoundEffectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = DimenUtils.dpToPx(48.0f);
        framesRow = new LinearLayout(context);
        framesRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(framesRow, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.CENTER_VERTICAL));
        seekBar = new SeekBar(context);
        seekBar.setMax(MAX);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.CENTER_VERTICAL));
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    /** Where the bar's thumb is, as a share (0 to 1) of the video. */
    public float getPercentage() {
        return (float) seekBar.getProgress() / seekBar.getMax();
    }

    /** 1 the effects editor (its marks show), 2 the cover picker (no marks). */
    public void setSeekBarType(int type) {
        this.seekBarType = type;
        for (ImageView mark : effectViews) {
            mark.setVisibility(type == 1 ? VISIBLE : GONE);
        }
    }

    /** The video's length, against which the marks are placed. */
    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
        requestLayout();
    }

    /** The frames to show along the bar, each a picture file. */
    public void setScreenShotList(List<String> paths) {
        framesRow.removeAllViews();
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            ImageView frame = new ImageView(getContext());
            frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                frame.setImageBitmap(bitmap);
            }
            framesRow.addView(frame, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** The marks of these effects in place of the shown ones. */
    public void setSoundEffectSecs(List<SoundEffectSec> secs) {
        for (ImageView mark : effectViews) {
            removeView(mark);
        }
        effectViews.clear();
        if (secs != null) {
            for (SoundEffectSec sec : secs) {
                addSoundEffectSec(sec, false);
            }
        }
    }

    /** A mark over the effect's stretch; a new one (just made by the user) is drawn stronger. */
    public void addSoundEffectSec(SoundEffectSec sec, boolean isNew) {
        if (sec == null) {
            return;
        }
        ImageView mark = new ImageView(getContext());
        mark.setBackgroundColor(isNew ? NEW_MARK_COLOR : MARK_COLOR);
        mark.setTag(sec);
        mark.setVisibility(seekBarType == 1 ? VISIBLE : GONE);
        // under the seek bar, over the frames
        addView(mark, indexOfChild(seekBar), new LayoutParams(0, framesRow.getLayoutParams().height, Gravity.CENTER_VERTICAL));
        effectViews.add(mark);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (ImageView mark : effectViews) {
            SoundEffectSec sec = (SoundEffectSec) mark.getTag();
            if (durationMs <= 0 || sec == null) {
                mark.layout(0, 0, 0, 0);
                continue;
            }
            int start = (int) (width * Math.max(0, sec.startTsMs) / durationMs);
            int end = (int) (width * Math.min(durationMs, sec.endTsMs) / durationMs);
            View frames = framesRow;
            mark.layout(start, frames.getTop(), Math.max(start, end), frames.getBottom());
        }
    }
}
