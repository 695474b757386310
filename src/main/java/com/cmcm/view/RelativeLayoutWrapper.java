/*
 * RelativeLayout that forwards each size change, with the new and old width and height, to one
 * optional callback after its own handling.
 */
package com.cmcm.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutWrapper extends RelativeLayout {
    /**
     * There is a single listener slot. Setting a new one replaces the old one, and null turns the
     * forwarding off.
     */
    private ActionCallback mCb;

    public RelativeLayoutWrapper(Context context) {
        super(context);
    }

    public RelativeLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RelativeLayoutWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The field is read once, so the null check and the call use the same reference.
        ActionCallback cb = mCb;
        if( cb!=null ) {
            cb.onSizeChanged(w,h,oldw,oldh);
        }
    }

    public void setActionCallback(ActionCallback cb) {
        mCb = cb;
    }

    /**
     * This receives the same four values as View.onSizeChanged, already applied to the layout.
     */
    public interface ActionCallback {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
