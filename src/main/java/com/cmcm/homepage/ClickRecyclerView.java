/*
 * A RecyclerView whose children can be cut off from touch input: while childClickable is false,
 * interception claims every touch event for the list itself, so no child sees a click.
 */
package com.cmcm.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ClickRecyclerView extends RecyclerView{

    public ClickRecyclerView(Context context) {
        super(context);
    }

    public ClickRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean childClickable=true;

    public void setChildClickable(boolean clickable){
        this.childClickable=clickable;
    }

    /**
     * Returning true here routes the touch to this view's own onTouchEvent instead of its
     * children; setting the flag back to true restores normal dispatch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if(!childClickable){
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }
}
