/*
 * A NestedScrollView that always reports it can scroll vertically. After setCanScroll(true), it
 * asks its parent on each ACTION_DOWN not to intercept, so the whole gesture stays with this view.
 * Interception itself is left to the base class.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {

    private boolean isCanScroll = false;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isCanScroll) {
            if (getParent() != null) {
                // ViewGroup clears this request at each new ACTION_DOWN before dispatching to
                // children, so it has to be issued again on every down.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setCanScroll(boolean isScroll) {
        isCanScroll = isScroll;
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns true for both directions, even at an edge or with short content, so callers
        // always treat this view as scrollable.
        return true;
    }
}
