/*
 * Renders each label of the base picker with a size, opacity and weight scaled by its nearness
 * value, and forwards each selection to an optional string listener after the base class has
 * handled it.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A ScrollPickerView of labels: the selected one is larger and white, the others fade.
 */
public class StringScrollPicker extends ScrollPickerView<String> {

    public interface OnSelectedListener {
        void onSelected(StringScrollPicker picker, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private final float maxTextSize;
    private OnSelectedListener stringListener;

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled density makes both sizes follow the user's font scale: 13 and 16 scaled pixels.
        float sp = getResources().getDisplayMetrics().scaledDensity;
        minTextSize = 13 * sp;
        maxTextSize = 16 * sp;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.stringListener = listener;
    }

    @Override
    protected void notifySelected(int position) {
        super.notifySelected(position);
        if (stringListener != null) {
            stringListener.onSelected(this, position);
        }
    }

    @Override
    protected void drawItem(Canvas canvas, String item, float x, float y, float nearness) {
        // Nearness 0.5 gives a size halfway between, 14.5 sp, and alpha (int)(128 + 63.5) = 191;
        // bold needs nearness above 0.5, so that label stays regular.
        paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * nearness);
        paint.setColor(Color.argb((int) (128 + 127 * nearness), 255, 255, 255));
        paint.setFakeBoldText(nearness > 0.5f);
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically on y instead of putting their baseline there.
        canvas.drawText(item, x, y - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
