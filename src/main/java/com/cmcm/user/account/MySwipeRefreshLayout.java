/*
 * Swipe-to-refresh container whose pull gesture depends on a configured scrollable child.
 * canChildScrollUp finds that child by the scrollableChildId attribute and lets refresh start only
 * when the child is at its top. A separate enableRefresh flag gates setEnabled, so a caller can
 * keep refreshing off whatever later enable calls ask for. Nested scrolling is refused, and the
 * first measure and layout passes are logged along with the feature and nearby flags.
 */
package com.cmcm.user.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.livesdk.R;
import com.cmcm.user.view.MatchSwipeRefreshLayout;
import com.ralviria.recordlib.service.util.LogHelper;

public class MySwipeRefreshLayout extends MatchSwipeRefreshLayout {
    private static final String TAG = "MySwipeRefreshLayout";
    private View mScrollableChild;
    private int mScrollableChildId;
    /**
     * These flags are read only by the measure and layout logs.
     */
    private boolean mFromFeature;
    private boolean mFromNearby;
    private boolean enableRefresh = true;

    /**
     * These counters cap the measure and layout logging to the first passes of each.
     */
    private int mMeasureCount;
    private int mLayoutCount;

    public void setFromFeature() {
        mFromFeature = true;
    }

    public void setFromNearby() {
        mFromNearby = true;
    }

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // set scrollable child
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ImprovedSwipeLayoutAttrs);
        mScrollableChildId = a.getResourceId(
                R.styleable.ImprovedSwipeLayoutAttrs_scrollableChildId, 0);
        // When inflated from XML, the children are not attached yet in the constructor, so this
        // can return null; ensureScrollableChild repeats the lookup later.
        mScrollableChild = findViewById(mScrollableChildId);
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean canChildScrollUp() {
        // for versions >= 14, simply use canScrollVertically
        ensureScrollableChild();
        // Older platforms lack canScrollVertically, so list position and scrollY are checked by
        // hand.
        if (Build.VERSION.SDK_INT < 14) {
            // handle list view
            if (mScrollableChild instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mScrollableChild;
                // Example: first visible position 0, top child at 0 and paddingTop 0 returns
                // false, which allows refresh.
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                // handle other
                return mScrollableChild.getScrollY() > 0;
            }
        } else {

            // a RecyclerView whose first item sits at the top cannot scroll up
            if (mScrollableChild instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) mScrollableChild;
                if (recyclerView.getChildCount() > 0) {
                    View firstContent = recyclerView.getChildAt(0);
                    // The first adapter item sitting at or below the top padding means the list is
                    // at its top, so refresh is allowed without asking the view.
                    if (firstContent != null && recyclerView.getChildAdapterPosition(firstContent) == 0 && firstContent.getTop() >= recyclerView.getPaddingTop()) {
                        return false;
                    }
                }
            }

            // Direction -1 asks whether the child can still scroll toward its top; true blocks the
            // refresh gesture.
            return ViewCompat.canScrollVertically(mScrollableChild, -1);
        }
    }

    private void ensureScrollableChild() {
        if (mScrollableChild == null) {
            mScrollableChild = findViewById(mScrollableChildId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setRefreshEnable(boolean enable) {
        enableRefresh = enable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Example: after setRefreshEnable(false), setEnabled(true) still disables the layout. The
        // flag is read only here, so it takes effect on the next setEnabled call.
        super.setEnabled(enableRefresh && enabled);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Counts 0 through 5 pass this check, so six measure passes are logged.
        if (mMeasureCount <= 5) {
            LogHelper.d(TAG, "onMeasure widthMeasureSpec = " + widthMeasureSpec + ", heightMeasureSpec = " + heightMeasureSpec +
                    ", getMeasuredWidth = " + getMeasuredWidth() + ", getMeasuredHeight = " + getMeasuredHeight() +
                    ", thread = " + Thread.currentThread().getName() + ", mMeasureCount = " + mMeasureCount + ", mFromFeature = " + mFromFeature + ", mFromNearby = " + mFromNearby);
            mMeasureCount++;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mLayoutCount <= 5) {
            LogHelper.d(TAG, "onLayout changed = " + changed + ", l_t_r_b = " + left + "_" + top + "_" + right + "_" + bottom +
                    ", getMeasuredWidth = " + getMeasuredWidth() + ", getMeasuredHeight = " + getMeasuredHeight() +
                    ", thread = " + Thread.currentThread().getName() + ", mLayoutCount = " + mLayoutCount + ", mFromFeature = " + mFromFeature + ", mFromNearby = " + mFromNearby);
            mLayoutCount++;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Declining every nested scroll keeps nested-scrolling children from driving the refresh
        // gesture through that path.
        return false;
    }
}
