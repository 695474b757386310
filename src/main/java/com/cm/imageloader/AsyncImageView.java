package com.cm.imageloader;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.view.LowMemImageView;

/**
 * An image view that loads its picture from a url in the background (displayImage), showing the
 * default picture until then or when the load fails.
 */
public class AsyncImageView extends LowMemImageView {
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
