/*
 * ImageView that draws itself at half opacity while it is pressed, or while setKeepPressed(true)
 * holds it in that look. Each change of either state calls invalidate, so onDraw runs again with
 * the new opacity.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PressAlphaImageView extends ImageView {
    private boolean keepPressed = false;

    public PressAlphaImageView(Context context) {
        super(context);
    }

    public PressAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressAlphaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view is made clickable so touches set the pressed state even if the layout does not
        // enable it.
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed() || keepPressed) {
            // An alpha of 128 out of 255 draws the image at about half opacity. restore() pops
            // that layer, so the save and the restore must stay paired.
            canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(),
                    128, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    /**
     * This keeps the dimmed look after the finger lifts, until it is called again with false.
     */
    public void setKeepPressed(boolean keepPressed) {
        this.keepPressed = keepPressed;
        invalidate();
    }
}
