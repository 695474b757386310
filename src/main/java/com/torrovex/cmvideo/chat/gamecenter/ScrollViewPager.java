/*
 * A ViewPager that takes over a gesture from its children as soon as one move event shifts more
 * than 4 pixels horizontally.
 */
package com.torrovex.cmvideo.chat.gamecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollViewPager extends ViewPager {
    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float lastTouchX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            // The shift is measured against the previous event, not the down position: down at
            // 100, move to 103 (3 px, the pager passes), then 108 (5 px) is intercepted.
            if (Math.abs(ev.getX() - lastTouchX) > 4) {
                return true;
            }
        }
        lastTouchX = ev.getX();
        return super.onInterceptTouchEvent(ev);
    }
}
