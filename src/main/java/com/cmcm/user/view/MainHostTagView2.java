/*
 * Draws a tag background by scaling a rectangle drawable to the view's measured size and tinting
 * it with a color string. The TextView's text is then drawn on top. onMeasure prepares the paint
 * and the scaled bitmap that onDraw uses, so a measure pass must happen before drawing. setColor
 * must also supply a string that Color.parseColor accepts.
 */
package com.cmcm.user.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cmcm.live.R;

public class MainHostTagView2 extends TextView {
    private Paint paint;
    private String color;
    private Bitmap rectBitmap;

    protected MainHostTagView2() {
        super(null);
    }

    public MainHostTagView2(Context context) {
        super(context);
    }

    public MainHostTagView2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.paint == null) {
            this.paint = new Paint();
        }
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setFilterBitmap(true);
        // The drawable is decoded again on every measure pass and replaced by its scaled copy.
        this.rectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rectangle);
        Bitmap bitmap = this.rectBitmap;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The scale factors map the bitmap onto the measured box; a 20 by 10 bitmap in a 100 by 30
        // view scales by 5 and 3.
        matrix.postScale((((float) measuredWidth) / ((float) width)) * 1.0f, (((float) measuredHeight) / ((float) height)) * 1.0f);
        // A bitmap or measured size with zero width or height is kept unscaled, which also avoids
        // the createBitmap failure on empty sizes.
        this.rectBitmap = (width <= 0 || height <= 0 || measuredWidth <= 0 || measuredHeight <= 0) ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing happens in an offscreen layer, so the tint in the next steps only mixes with the
        // bitmap, not with what lies behind the view.
        int saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getMeasuredHeight(), this.paint, 31);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        canvas.drawBitmap(this.rectBitmap, 0.0f, 0.0f, this.paint);
        // SRC_ATOP paints the color only where the layer already has bitmap pixels, keeping the
        // rectangle's shape and alpha.
        canvas.drawColor(Color.parseColor(this.color), PorterDuff.Mode.SRC_ATOP);
        canvas.restoreToCount(saveLayer);
        // The text is drawn after the layer is restored, so it stays untinted above the
        // background.
        super.onDraw(canvas);
    }
}
