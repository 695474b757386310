package com.torrovex.cmvideo.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text has an outline: each draw paints the text once stroked in the outline
 * colour, then filled in its own colour on top.
 */
public class StrokeTextView extends TextView {

    private final int strokeColor = Color.BLACK;
    private final float strokeWidth;
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void invalidate() {
        // The colour swaps in onDraw must not schedule another draw.
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            TextPaint paint = getPaint();
            int textColor = getCurrentTextColor();
            drawingStroke = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }
}
