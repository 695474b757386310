/*
 * Draws the inherited image view's picture clipped to a circle centred in the view, whose diameter
 * is the view's shorter side.
 */
package com.cm.imageloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * An AsyncImageView drawn inside the largest circle that fits it (user heads).
 */
public class AsyncCircleImageView extends AsyncImageView {
    private final Path clip = new Path();

    public AsyncCircleImageView(Context context) {
        super(context);
    }

    public AsyncCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so a size change is picked up; a 100x60 view gets a
        // circle centred at (50,30) with radius 30.
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring to the saved count drops the clip, so later drawing on the same canvas is not
        // cut to the circle.
        canvas.restoreToCount(save);
    }
}
