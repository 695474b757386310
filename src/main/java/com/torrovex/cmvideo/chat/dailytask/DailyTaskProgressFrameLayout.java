/*
 * Draws a progress ring over a frame layout. setProgress parses the done and total counts, and
 * updateProgress turns their ratio into a sweep angle and requests a redraw. onDraw then strokes
 * an arc of that angle with a one-dp gradient paint built once at construction.
 */
package com.torrovex.cmvideo.chat.dailytask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cm.common.common.DimenUtils;

public class DailyTaskProgressFrameLayout extends FrameLayout {

    private RectF arcRect = new RectF();

    private int progressAngle;

    private final String className = DailyTaskProgressFrameLayout.class.getSimpleName();

    private Paint paint;

    public DailyTaskProgressFrameLayout(Context context) {
        super(context);
        initPaint();
    }

    public DailyTaskProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DailyTaskProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        int[] colors = {Color.parseColor("#FB4862"), Color.parseColor("#FDD755"), Color.parseColor("#FB4862")};
        float[] position = {-0.25f, 0.25f, 0.25f};
        SweepGradient sweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2, colors, position);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DimenUtils.dp2px(1.0f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(sweepGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The view's own local bounds are used in its canvas, shifted 5dp left.
        arcRect.left = 0 - DimenUtils.dp2px(5.0f);
        arcRect.top = 0;
        arcRect.right = getWidth() - DimenUtils.dp2px(5.0f);
        arcRect.bottom = getHeight();

        // The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise by
        // progressAngle; a sweep of 360 or more draws the full ring.
        canvas.drawArc(arcRect, -90, progressAngle, false, paint);

        canvas.restore();
    }

    private void updateProgress(int process, int sum) {
        // Float division keeps fractions: 3 of 5 gives 0.6 times 360, which is 216 degrees. A sum
        // of 0 gives Infinity, which casts to Integer.MAX_VALUE, or NaN when process is also 0,
        // which casts to 0.
        progressAngle = (int) (((float) process / sum) * 360f);
        // postInvalidate lets this run off the UI thread.
        postInvalidate();
    }

    public final void setProgress(String process, String sum) {
        try {
            int p = Integer.parseInt(process);
            int s = Integer.parseInt(sum);
            updateProgress(p, s);
        } catch (NumberFormatException e) {
            // Null or non-numeric input is only logged, leaving the previous angle and drawing
            // unchanged.
            e.printStackTrace();
        }
    }
}
