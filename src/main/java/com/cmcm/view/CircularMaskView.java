/*
 * Paints white over the parts of the view outside a rounded rectangle with corner radius mRadius,
 * so it frames whatever is drawn beneath it with rounded corners while letting every touch pass
 * through.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularMaskView extends View {

    public CircularMaskView(Context context) {
        super(context);
    }

    public CircularMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Paint paint = new Paint();
    Path path = new Path();
    RectF rectF1 = new RectF();
    RectF rectF2 = new RectF();
    int mRadius = 0;

    /**
     * The new radius is used on the next draw; this method does not request one.
     */
    public void setRadius(int radius) {
        mRadius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(0xffff0000);
        paint.setTextSize(30);

        // Two overlapping rectangles, one inset horizontally and one vertically, plus four corner
        // circles make up the rounded rectangle. With a 200 x 100 canvas and radius 20: rectF1
        // spans 20,0 to 180,100, rectF2 spans 0,20 to 200,80, and the circles are centered at
        // 20,20, 180,20, 20,80 and 180,80. With radius 0 the rectangles cover the whole canvas and
        // nothing is painted.
        rectF1.left = mRadius;
        rectF1.top = 0;
        rectF1.right = canvas.getWidth() - mRadius;
        rectF1.bottom = canvas.getHeight();

        rectF2.left = 0;
        rectF2.top = mRadius;
        rectF2.right = canvas.getWidth();
        rectF2.bottom = canvas.getHeight() - mRadius;

        // Rebuild the rounded-corner shape on every draw so old sizes do not accumulate
        path.reset();
        path.addCircle(mRadius, mRadius, mRadius, Path.Direction.CCW);
        path.addCircle(canvas.getWidth() - mRadius, mRadius, mRadius, Path.Direction.CCW);
        path.addCircle(mRadius, canvas.getHeight() - mRadius, mRadius, Path.Direction.CCW);
        path.addCircle(canvas.getWidth() - mRadius, canvas.getHeight() - mRadius, mRadius, Path.Direction.CCW);

        path.addRect(rectF1, Path.Direction.CCW);
        path.addRect(rectF2, Path.Direction.CCW);

        // DIFFERENCE keeps only the area outside the path, so drawColor fills just the corners.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.WHITE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
