/*
 * Paints the mask bitmap stretched over the whole view before its text, and can pulse its own
 * alpha without end; setFlashed replaces any running pulse, and detaching from the window stops
 * it.
 */
package com.cmcm.user.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "live" label of a card: the mask image fills the label behind its text, and while flashed
 * the label pulses.
 */
public class LiveFlashTextView extends AppCompatTextView {
    private final Rect bounds = new Rect();
    private Bitmap mask;
    private ObjectAnimator flash;

    public LiveFlashTextView(Context context) {
        super(context);
    }

    public LiveFlashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    public void setFlashed(boolean flashed) {
        if (flash != null) {
            flash.cancel();
            flash = null;
        }
        // Alpha goes back to 1 first, so switching the pulse off never leaves the label half
        // faded.
        setAlpha(1f);
        if (flashed) {
            // Fades from 1 to 0.4 in 600 ms and back again, a 1.2 s cycle, until cancelled.
            flash = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
            flash.setDuration(600L);
            flash.setRepeatCount(ValueAnimator.INFINITE);
            flash.setRepeatMode(ValueAnimator.REVERSE);
            flash.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (flash != null) {
            flash.cancel();
            flash = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A recycled bitmap is skipped because drawing it would throw; drawing before super.onDraw
        // keeps the text above the mask.
        if (mask != null && !mask.isRecycled()) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mask, null, bounds, null);
        }
        super.onDraw(canvas);
    }
}
