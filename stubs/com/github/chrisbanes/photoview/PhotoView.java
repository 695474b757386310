/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview, not served by Maven Central): an
 * ImageView whose picture fits the view and zooms with a pinch; a tap still clicks. The code
 * reaches the attacher by a shortened name (a).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    /** the attacher that fits and zooms the picture */
    public final PhotoViewAttacher a;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        a = new PhotoViewAttacher(this);
    }

    public void setScale(float scale) {
        a.setScale(scale);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (a != null) {
            a.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        a.update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (a.onTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
