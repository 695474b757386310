/*
 * An ImageView that works as a checkbox by drawing at half opacity when unchecked and at full
 * opacity when checked. setChecked stores the state and invalidates the view, and onDraw picks the
 * drawing path.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlphaCheckBox extends ImageView {
    private boolean mbChecked = false;

    public AlphaCheckBox(Context context) {
        super(context);
    }

    public AlphaCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setChecked(boolean checked) {
        mbChecked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return mbChecked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isChecked()) {
            // Alpha 128 of 255 is applied to an offscreen layer covering the view, so the whole
            // drawable is faded evenly before it is composited.
            canvas.saveLayerAlpha(new RectF(0, 0, getWidth(), getHeight()), 128, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

}
