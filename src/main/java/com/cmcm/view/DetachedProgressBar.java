/*
 * An ImageView that sets itself GONE whenever it is detached from a window, so if it is attached
 * again it stays hidden until code shows it.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DetachedProgressBar extends ImageView {
    public DetachedProgressBar(Context context) {
        this(context,null);
    }

    public DetachedProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DetachedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setVisibility(GONE);
    }

}
