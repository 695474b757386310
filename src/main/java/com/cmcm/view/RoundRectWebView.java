/*
 * Clips a web view's drawing to a rounded rectangle with per-corner radii. onMeasure records the
 * view size, and onDraw builds a clip path at the current scroll position, so the rounded corners
 * stay on the visible area as the page scrolls.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cm.common.webview.CMWebView;

public class RoundRectWebView extends CMWebView {

    private int vWidth;
    private int vHeight;
    private int x;
    private int y;
    /**
     * Holds eight values, an x and a y radius for each corner, in the order Path.addRoundRect
     * reads them: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] radiusArray = {0,0,0,0,0,0,0,0};

	public RoundRectWebView(Context context) {
        super(context);
    }

    public RoundRectWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the same radius on every corner. No redraw is requested.
     */
    public void setRadius(float radius){
        for(int i=0;i<radiusArray.length;i++){
            radiusArray[i] = radius;
        }
    }

    public void setRadiusArray(float[] radiusArray){
        // Arrays of any other length are ignored and the previous radii are kept. The values are
        // copied, so later changes to the caller's array have no effect.
        if(radiusArray.length != 8){
            return;
        }
        System.arraycopy(radiusArray,0,this.radiusArray,0,radiusArray.length);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        vWidth = getMeasuredWidth();
        vHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas passed to onDraw is translated by the scroll offset, so the clip rectangle
        // starts at the scroll position to cover what is on screen.
        x=getScrollX();
        y=getScrollY();
        Path path = new Path();
        path.addRoundRect(new RectF(x, y, x + vWidth, y+ vHeight), radiusArray, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
