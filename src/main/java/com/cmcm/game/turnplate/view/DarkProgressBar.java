package com.cmcm.game.turnplate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The turnplate entry's lucky meter: a dark veil over the icon that a clockwise wipe uncovers as
 * the progress (0 to 100) grows.
 */
public class DarkProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public DarkProgressBar(Context context) {
        this(context, null);
    }

    public DarkProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99000000);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float done = 360f * progress / MAX;
        if (done >= 360f) {
            return;
        }
        // A square wider than the view, so the wipe's sector reaches its corners.
        float size = (float) Math.hypot(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        bounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawArc(bounds, -90f + done, 360f - done, true, paint);
        canvas.restore();
    }
}
