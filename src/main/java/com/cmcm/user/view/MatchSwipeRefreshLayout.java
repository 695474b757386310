/*
 * Tracks each gesture from its down point and, once it leans sideways, stops the refresh layout
 * from intercepting for the rest of that gesture, so the children get every move.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout that takes a drag only when it runs more up and down than sideways,
 * so that sideways pagers and banners inside it keep their swipes.
 */
public class MatchSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean sideways;

    public MatchSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MatchSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // A move counts as sideways once the horizontal distance passes the touch slop and
                // beats the vertical one, e.g. dx 30 and dy 10 with a slop of 16; the flag then
                // stays set until the next ACTION_DOWN, even if the finger turns vertical.
                if (!sideways && dx > touchSlop && dx > dy) {
                    sideways = true;
                }
                if (sideways) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
