package com.cmcm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image in a list item that lets go of its drawable while it is detached from the window, so
 * off-screen items hold no bitmaps, and shows it again when it is attached.
 */
public class DetachedImageView extends AppCompatImageView {
    private Drawable detachedDrawable;

    public DetachedImageView(Context context) {
        super(context);
    }

    public DetachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (detachedDrawable != null && getDrawable() == null) {
            super.setImageDrawable(detachedDrawable);
        }
        detachedDrawable = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        detachedDrawable = getDrawable();
        super.setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
