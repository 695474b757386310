/*
 * A SwipeRefreshLayout that stays out of nested scrolls while a refresh runs and does not pass
 * short taps to the parent's touch handling.
 */
package com.cmcm.letter.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    float getx = 0f;
    float gety = 0f;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Returning false while refreshing keeps this layout out of the child's nested scroll
        // until the refresh ends.
        return !isRefreshing() && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getx = ev.getRawX();
                gety = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Screen coordinates are compared with those saved at DOWN. A finger that moved
                // under 10 px on both axes counts as a tap and returns false without calling
                // super. For example, down at (100,200) and up at (105,207) is a tap.
                if (Math.abs(ev.getRawY() - gety) < 10 && Math.abs(ev.getRawX() - getx) < 10) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
