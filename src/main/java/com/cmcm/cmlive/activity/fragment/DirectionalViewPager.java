package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that pages sideways or, with {@link #setOrientation(int)} 1, up and down (the player's
 * videos): the pages are laid over each other and slid vertically, and a vertical drag is given to
 * the pager as a horizontal one. Paging can be turned off ({@link #setIsCanScroll(boolean)});
 * {@link #scrolling} is true while the pages move.
 */
public class DirectionalViewPager extends ViewPager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public boolean scrolling;
    /** Paging is on (see setIsCanScroll). */
    public boolean isCanScroll = true;
    private int orientation = HORIZONTAL;

    public DirectionalViewPager(Context context) {
        super(context);
        init();
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrolling = state != SCROLL_STATE_IDLE;
            }
        });
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (orientation == VERTICAL) {
            setOverScrollMode(OVER_SCROLL_NEVER);
            setPageTransformer(true, new VerticalTransformer());
        } else {
            setPageTransformer(false, null);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setIsCanScroll(boolean canScroll) {
        this.isCanScroll = canScroll;
    }

    /** Swaps a vertical move for a horizontal one, in the pager's own coordinates. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        if (orientation != VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        return super.onTouchEvent(orientation == VERTICAL ? swapXY(ev) : ev);
    }

    /** Keeps each page in place across and slides it by its position down the pager. */
    private static final class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
                return;
            }
            page.setAlpha(1f);
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }
}
