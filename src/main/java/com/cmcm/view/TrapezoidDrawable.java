/*
 * Draws a four-sided shape filling the view, with one corner cut off diagonally, filled with a
 * horizontal gradient and optionally rounded. Each setter stores its value and invalidates, so the
 * next onDraw rebuilds the path, shader and effect.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tag's background shape: a trapezoid, slanted (its hypotenuse) on the right side unless set to
 * the left, filled with a left-to-right gradient, its corners rounded by the radius.
 */
public class TrapezoidDrawable extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean hypotenuseInLeft;
    /**
     * Default gradient endpoints; LinearGradient needs at least two colours, and they are spread
     * evenly because no positions are passed.
     */
    private int[] colors = {0xFFFF5A5A, 0xFFFF8A5A};
    private float radius;

    public TrapezoidDrawable(Context context) {
        this(context, null);
    }

    public TrapezoidDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    /**
     * Nothing in this class turns the slant back to the right once it is set.
     */
    public void setHypotenuseInLeft() {
        hypotenuseInLeft = true;
        invalidate();
    }

    public void setShaderColor(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setShaderColor(int startColor, int endColor) {
        setShaderColor(new int[]{startColor, endColor});
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The cut spans half the height horizontally. For h = 40 the slanted edge spans 20 px,
        // from (20, 0) down to (0, 40) on the left, or from (w, 0) down to (w - 20, 40) on the
        // right.
        float slant = h / 2f;
        path.reset();
        if (hypotenuseInLeft) {
            path.moveTo(slant, 0);
            path.lineTo(w, 0);
            path.lineTo(w, h);
            path.lineTo(0, h);
        } else {
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w - slant, h);
            path.lineTo(0, h);
        }
        path.close();
        // The shader is rebuilt on each draw so it always spans the current width and uses the
        // latest colours.
        paint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
        // A radius of zero or less draws sharp corners.
        paint.setPathEffect(radius > 0 ? new CornerPathEffect(radius) : null);
        canvas.drawPath(path, paint);
    }
}
