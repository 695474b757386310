/*
 * Resizes itself once, before its first draw, to the pixel size of a bitmap set as its source,
 * then draws only the bottom clipHeight rows of that bitmap. Once clipHeight reaches the view
 * height, it draws the whole view area. onDraw does not call the ImageView drawing, so nothing
 * else is painted. Only the two- and three-argument constructors pick up the bitmap. With the
 * one-argument constructor, bitmapDrawable stays null and nothing is drawn.
 */
package com.torrovex.cmvideo.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class UpArrowImageView extends ImageView {
    private BitmapDrawable bitmapDrawable = null;
    public UpArrowImageView(Context context) {
        super(context);
    }

    public UpArrowImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpArrowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // After the superclass constructor has applied the attributes, getDrawable returns the
        // source set in XML, if there is one.
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bitmapDrawable = (BitmapDrawable) drawable;
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the resize happen only once. Returning
                    // false cancels this draw pass, so the next pass is laid out with the bitmap's
                    // own width and height.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.width = bitmapDrawable.getBitmap().getWidth();
                    lp.height = bitmapDrawable.getBitmap().getHeight();
                    setLayoutParams(lp);
                    return false;
                }
            });
        }
    }

    public Handler handler = new Handler();

    // Height of the bottom part of the bitmap that is drawn
    int clipHeight = 0;


    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmapDrawable != null) {
            if (clipHeight < getHeight()) {
                // Example: with height 100 and clipHeight 30, top is 70 and rows 70 to 100 are
                // drawn. With clipHeight 0, top equals the height, the rectangle is empty and
                // nothing is drawn.
                int top = Math.max(0, getHeight() - clipHeight);
                Rect src = new Rect(0, top, getWidth(), getHeight());
                // Source and destination are the same rectangle, so the pixels are copied unscaled
                // to the same place. View and bitmap coordinates match because the pre-draw step
                // sized the view to the bitmap.
                Rect dest = src;
                canvas.drawBitmap(bitmapDrawable.getBitmap(), src, dest, bitmapDrawable.getPaint());
            } else {
                Rect src = new Rect(0, 0, getWidth(), getHeight());
                Rect dest = src;
                canvas.drawBitmap(bitmapDrawable.getBitmap(), src, dest, bitmapDrawable.getPaint());
            }
        }
    }
}
