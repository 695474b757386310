/*
 * A ViewPager whose paging can be switched off, which lets a RecyclerViewBanner child keep
 * horizontal drags and records whether the current drag runs rightward in left-to-right layouts or
 * leftward in right-to-left ones. Touches pass first through dispatchTouchEvent, which only tracks
 * direction and then delegates, and then through onInterceptTouchEvent and onTouchEvent, which
 * both return false while paging is off. It also logs its first six measure and layout passes and,
 * when CommonsSDK enables relayout, reapplies its current size after every layout request.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.util.LanguageUtil;
import com.cmcm.widget.banner.RecyclerViewBanner;
import com.ralviria.recordlib.service.util.LogHelper;

public class CustomViewPager extends ViewPager {
    private static final String TAG = "CustomViewPager";

    private boolean isPagingEnabled = true;
    private int mMeasureCount;
    private int mLayoutCount;

    private boolean mFromHome;
    private boolean mIsHorizontalTouchScroll;
    private float mOldX;
    private float mOldY;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // super.canScroll checks the view and its children for horizontal scrollability at the
        // touch point; any RecyclerViewBanner also counts as scrollable, so the pager leaves the
        // drag to the banner instead of changing pages.
        if (super.canScroll(v, checkV, dx, x, y) || v instanceof RecyclerViewBanner) {
            return true;
        }

        return false;
    }

    public void setFromHome() {
        mFromHome = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // With paging off, the short circuit skips super, so the pager never sees the event.
            // An IllegalArgumentException from the superclass is printed and reported as not
            // handled.
            return this.isPagingEnabled && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return this.isPagingEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.isPagingEnabled = pagingEnabled;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Counts 0 through 5 pass this check, so only the first six passes are logged.
        if (mMeasureCount <= 5){
            LogHelper.d(TAG, "onMeasure" +
                    " widthMeasureSpec = " + widthMeasureSpec +
                    ", heightMeasureSpec = " + heightMeasureSpec +
                    ", getMeasuredWidth = " + getMeasuredWidth() +
                    ", getMeasuredHeight = " + getMeasuredHeight()  +
                    ", thread = " + Thread.currentThread().getName() +
                    ", mMeasureCount = " + mMeasureCount +
                    ", mFromHome = " + mFromHome);
            mMeasureCount ++;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mLayoutCount <= 5){
            LogHelper.d(TAG, "onLayout" +
                    " changed = " + changed +
                    ", l_t_r_b = " + l + "_" + t + "_" + r + "_" + b +
                    ", getMeasuredWidth = " + getMeasuredWidth() +
                    ", getMeasuredHeight = " + getMeasuredHeight() +
                    ", thread = " + Thread.currentThread().getName() +
                    ", mLayoutCount = " + mLayoutCount +
                    ", mFromHome = " + mFromHome);
            mLayoutCount ++;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOldX = x;
                mOldY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The flag changes only when the step is more horizontal than vertical; a mostly
                // vertical move leaves it as it was. Example: going from 100,100 to 130,110 moves
                // 30 in x against 10 in y, so in a left-to-right layout the flag becomes true.
                if (Math.abs(mOldX - x) > Math.abs(mOldY - y)) {
                    if (LanguageUtil.isRtl()) {
                        mIsHorizontalTouchScroll = mOldX > x;
                    } else {
                        mIsHorizontalTouchScroll = x > mOldX;
                    }
                }
                // Positions are updated on every move, so direction is judged between consecutive
                // events rather than from the down point.
                mOldX = x;
                mOldY = y;
                break;
            // Ending or cancelling the gesture clears the flag, so isHorizontalTouchScroll is
            // false between gestures.
            case MotionEvent.ACTION_UP:
                mIsHorizontalTouchScroll = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsHorizontalTouchScroll = false;
                break;
        }
        // The tracking never consumes the event; normal dispatch always follows.
        return super.dispatchTouchEvent(ev);
    }
    
    public boolean isHorizontalTouchScroll() {
        return mIsHorizontalTouchScroll;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting defers reLayout to a later main-thread message instead of running it inside the
        // request.
        if (CommonsSDK.isRelayoutEnabled()) {
            post(new Runnable() {
                @Override
                public void run() {
                    reLayout();
                }
            });
        }
    }

    public void reLayout() {
        LogHelper.d(TAG, "reLayout getWidth = " + getWidth() + ", getHeight = " + getHeight());
        // A view that has not been laid out yet has zero size and is skipped; otherwise it is
        // measured with EXACTLY specs at its current width and height.
        if (getWidth() > 0 && getHeight() > 0) {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            // Lays out again at the same size and position, so the bounds stay as before.
            layout(getLeft(), getTop(), getWidth() + getLeft(), getHeight() + getTop());
        }
    }
}
