package com.cmcm.view.utils;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Clips a view's drawing to a rounded rectangle of its size.
 */
public class RoundViewDelegate {
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private float radius;

    public RoundViewDelegate(View view) {
    }

    public void setRectAdius(float radius) {
        this.radius = radius;
        updatePath();
    }

    public void roundRectSet(int width, int height) {
        rect.set(0, 0, width, height);
        updatePath();
    }

    private void updatePath() {
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    /** Saves the canvas and clips it; the caller restores it after drawing. */
    public void canvasSetLayer(Canvas canvas) {
        canvas.save();
        if (radius > 0) {
            canvas.clipPath(path);
        }
    }
}
