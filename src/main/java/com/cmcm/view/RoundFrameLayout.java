/*
 * FrameLayout that draws itself and its children with rounded corners. It hands the work to a
 * RoundViewDelegate: the radius is set from the roundRadius XML attribute or setRadius, the size
 * is updated on every layout, and a canvas layer from the delegate is set before drawing and
 * restored after.
 */
package com.cmcm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cmcm.livesdk.R;
import com.cmcm.view.utils.RoundViewDelegate;

public class RoundFrameLayout extends FrameLayout {
    private RoundViewDelegate mRoundViewDelegate;

    public RoundFrameLayout(Context context,AttributeSet attrs) {
        super(context,attrs);
        // The field is always null in a constructor, so the delegate is created exactly once.
        if(mRoundViewDelegate == null){
            mRoundViewDelegate = new RoundViewDelegate(this);
            initAttribute(context,attrs);
        }
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(mRoundViewDelegate == null){
            mRoundViewDelegate = new RoundViewDelegate(this);
            initAttribute(context,attrs);
        }
    }

    public RoundFrameLayout(Context context){
        super(context);
        if(mRoundViewDelegate == null){
            mRoundViewDelegate = new RoundViewDelegate(this);
            initAttribute(context,null);
        }
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        if(attrs != null) {
            // The radius is read as whole pixels with a default of 0. A view created in code keeps
            // the delegate's own radius until setRadius is called.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.roundRectImageView);
            float radius = ta.getDimensionPixelSize(R.styleable.roundRectImageView_roundRadius, 0);
            ta.recycle();
            mRoundViewDelegate.setRectAdius(radius);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The delegate's rectangle is updated on every layout pass, so it follows size changes
        // before the next draw.
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        mRoundViewDelegate.roundRectSet(w,h);
    }

    @Override
    public void draw(Canvas canvas) {
        // The restore after super.draw matches what the delegate set on the canvas. Both must wrap
        // the whole draw, or the children render outside the rounded area.
        mRoundViewDelegate.canvasSetLayer(canvas);
        super.draw(canvas);
        canvas.restore();
    }

    public void setRadius(float radius){
        // invalidate makes the new radius show on the next draw. The rectangle itself changes only
        // at the next layout.
        mRoundViewDelegate.setRectAdius(radius);
        invalidate();
    }
}
