/*
 * Draws count circles in one row, each space apart and space from the edges, then draws one
 * selected circle over the dot at position. The measured size comes from this geometry alone.
 * Setters change the count, position, colors and sizes between draws.
 */
package com.cmcm.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * Row of dots marking the current position among a number of items.
 */
public class IndicatorView extends View {
    private Paint unselectedPaint;
    private Paint selectedPaint;
    private float radius;//半径
    private float space;//空隙
    private float selectedRadius;//选中点半径
    private int count = 0;//数量
    private int position;
    private int unselectedColor = Color.parseColor("#7FFFFFFF");
    private int selectedColor = Color.parseColor("#FF2BF1FE");

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        unselectedPaint = new Paint();
        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        unselectedPaint.setColor(unselectedColor);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedPaint.setColor(selectedColor);

        // Dots default to a 3 dp radius, and the gap and the selected radius start equal to it.
        radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        space = selectedRadius = radius;
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size ignores the parent's specs. Example with radius and space both 9 px and 4 dots:
        // width is 9 + 27 × 4 = 117 px and height is 36 px.
        float width = space + (2 * radius + space) * count;
        float height = (space + radius) * 2;

        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int j = 0; j < count; j++) {
            canvas.drawCircle(
                    space + radius + (2 * radius + space) * j,
                    space + radius,
                    radius,
                    unselectedPaint);
        }
        // Drawn after the row so it paints on top; with equal radii it only recolors the dot at
        // position.
        canvas.drawCircle(
                space + radius + (2 * radius + space) * position,
                space + radius,
                selectedRadius,
                selectedPaint);
    }

    /**
     * Wraps position by count, so 5 with 4 dots selects dot 1. With no dots the call is ignored,
     * which also avoids a modulo by zero.
     */
    public void setPosition(int position) {
        if (count > 0) {
            this.position = position % count;
            invalidate();
        }
    }

    /**
     * Width depends on count, so a layout pass is requested as well as a redraw.
     */
    public void setItemCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public final void setColors(@ColorInt int unselectedColor, @ColorInt int selectedColor) {
        this.unselectedColor = unselectedColor;
        this.unselectedPaint.setColor(this.unselectedColor);

        this.selectedColor = selectedColor;
        this.selectedPaint.setColor(this.selectedColor);
    }

    /**
     * Takes effect at the next measure and draw, since neither is requested here.
     */
    public void setSpace(float space) {
        this.space = space;
    }

    /**
     * Keeps the selected dot the same size as the others.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        this.selectedRadius = this.radius;
    }
}
