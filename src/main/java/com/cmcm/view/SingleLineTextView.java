/*
 * Draws one line of text read from XML attributes, centered in the view with its own Paint, and
 * shrinks the text size when the text is wider than the view. The constructor reads content, size,
 * color and shadow, then initPaint sets up the paint and caches the text's width and height.
 * onMeasure sizes the view from those cached values, and onDraw reuses them and may lower them.
 * onDraw does not call super, so only this paint's text appears.
 */
package com.cmcm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cmcm.livesdk.R;

/**
 * Single-line text view
 *
 */

public class SingleLineTextView extends TextView {
    private Paint paint;
    private String textContent;
    private int textColor;
    private int textSize;
    private int shadowColor;
    private int shadowDx;
    private int shadowDy;
    private float shadowR;
    private float textWidth;
    private float textHeight;

    public SingleLineTextView(Context context) {
        this(context, null);
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Missing attributes fall back to the defaults below: 16sp, black text, and a transparent
        // shadow with zero offset and radius.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleLineTextView, defStyleAttr, 0);
        textContent = typedArray.getString(R.styleable.SingleLineTextView_textSContent);
        if (textContent == null) textContent = "";
        textSize = typedArray.getDimensionPixelSize(R.styleable.SingleLineTextView_textSSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textColor = typedArray.getColor(R.styleable.SingleLineTextView_textSColor, Color.BLACK);
        shadowColor = typedArray.getColor(R.styleable.SingleLineTextView_shadowSColor, Color.TRANSPARENT);
        shadowDx = typedArray.getInteger(R.styleable.SingleLineTextView_shadowSDx, 0);
        shadowDy = typedArray.getInteger(R.styleable.SingleLineTextView_shadowSDy, 0);
        shadowR = typedArray.getFloat(R.styleable.SingleLineTextView_shadowSRadius, 0);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setShadowLayer(shadowR, shadowDx, shadowDy, shadowColor);
        textWidth = paint.measureText(textContent);
        // Ascent is negative, so this is the full line height; for example, an ascent of -15 and a
        // descent of 5 give 20.
        textHeight = paint.descent() - paint.ascent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Any mode but EXACTLY, including AT_MOST, uses padding plus the text size rounded to the
        // nearest pixel; for AT_MOST the width is capped at the limit of the spec.
        int width = widthSpecMode == MeasureSpec.EXACTLY ? measureWidth :
                getPaddingStart() + getPaddingEnd() + (int) (textWidth + 0.5);
        // For example, a textWidth of 100.4 with 10 px of padding on each side gives 120, which is
        // capped to 80 when the AT_MOST limit is 80.
        if (widthSpecMode == MeasureSpec.AT_MOST) width = Math.min(width, measureWidth);
        int height = heightSpecMode == MeasureSpec.EXACTLY ? measureHeight :
                getPaddingTop() + getPaddingBottom() + (int) (textHeight + 0.5);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //If there is not enough space, reduce the text size
        while(textWidth > getWidth()) {
            // The post-decrement gives the paint the current size and then lowers the field, so
            // each pass remeasures one pixel smaller than the last. The reduced size and width
            // stay in the fields, so later draws start from them.
            paint.setTextSize(textSize--);
            textWidth = paint.measureText(textContent);
        }
        //Center the text vertically
        float textY = (getHeight() - (paint.descent() + paint.ascent())) / 2F;
        //Center the text horizontally
        canvas.drawText(textContent, (getWidth() - textWidth) / 2, textY, paint);
    }

    /**
     * Only the color changes, so the cached width and the measured size still hold and a redraw is
     * enough.
     */
    public void setSingleTextColor(int color) {
        this.textColor = color;
        paint.setColor(color);
        invalidate();
    }
}
