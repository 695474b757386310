/*
 * Pull-to-refresh container that takes no part in nested scrolling and lets mostly horizontal
 * drags pass to its children. To decide whether the content can still scroll up, it checks one
 * child named by the scrollableChildId attribute instead of using the parent's default. A
 * RecyclerView whose first adapter item sits at its top padding counts as being at the top.
 * Refresh can be locked off through setRefreshEnable, and the first six measure and layout passes
 * are logged.
 */
package com.cmcm.search.view;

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

public class SearchSwipeRefreshLayout extends MatchSwipeRefreshLayout{

    /**
     * Resource id read from the scrollableChildId attribute; it is 0 when the attribute is absent,
     * and then no child is found and the parent's default check applies.
     */
    private int mScrollableChildId;
    private View mScrollableChild;
    /**
     * Reference point of the current gesture: set on ACTION_DOWN and moved only on mostly vertical
     * moves, so a horizontal drift is measured from the last vertical point.
     */
    private float mOldX;
    private float mOldY;
    private static final String TAG = "SearchSwipeRefresh";
    /**
     * Read only inside setEnabled, so changing it through setRefreshEnable does not alter the
     * current enabled state until setEnabled is called again.
     */
    private boolean enableRefresh = true;
    private int mLayoutCount;
    private int mMeasureCount;


    public SearchSwipeRefreshLayout(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.ImprovedSwipeLayoutAttrs);

        mScrollableChildId = ta.getResourceId(R.styleable.ImprovedSwipeLayoutAttrs_scrollableChildId, 0);
        // During XML inflation the children are added after this constructor runs, so this usually
        // returns null; canChildScrollUp repeats the lookup.
        mScrollableChild = findViewById(mScrollableChildId);
        ta.recycle();

    }
    public SearchSwipeRefreshLayout(Context context){
        this(context,null);
    }


    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Returning false keeps nested scrolls from descendants from driving the pull; a pull can
        // start only through touch interception.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOldX = currentX;
                mOldY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a move from (100, 200) to (130, 210) gives difx 30 and dify 10, a
                // horizontal move, so the event stays with the child; a tie also counts as
                // horizontal.
                float difx = Math.abs(mOldX - currentX);
                float dify = Math.abs(mOldY - currentY);
                // 横向滑动不拦截
                if (difx >= dify) {
                    return false;
                } else {
                    mOldX = currentX;
                    mOldY = currentY;
                    break;
                }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean canChildScrollUp() {
        // The child is looked up on first use; if the id is 0 or absent, mScrollableChild stays
        // null and the default check of the parent class is used instead.
        ensureScrollableChild();
        if (mScrollableChild == null) {
            return super.canChildScrollUp();
        }
        // Path for API levels below 14: a list is at the top only when its first position is shown
        // and that row's top is not above the top padding; any other view counts as scrolled when
        // its scrollY is above 0.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            if (mScrollableChild instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mScrollableChild;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return mScrollableChild.getScrollY() > 0;
            }
        } else {
            if (mScrollableChild instanceof RecyclerView){
                RecyclerView rv = (RecyclerView) mScrollableChild;
                if (rv.getChildCount() > 0) {
                    final View firstVisibleChild = rv.getChildAt(0);
                    if (firstVisibleChild != null) {
                        // True only when the first child shown is adapter item 0 and its top is at
                        // or below the top padding, that is, the list shows its start, so a pull
                        // may begin.
                        boolean needOffset = rv.getChildAdapterPosition(firstVisibleChild) == 0
                                && firstVisibleChild.getTop() >= rv.getPaddingTop();
                        if (needOffset) return false;
                    }
                }
            }
            return ViewCompat.canScrollVertically(mScrollableChild, -1);
        }

    }

    /**
     * Repeats the lookup on every call until a child is found; after that the found view is kept.
     */
    private void ensureScrollableChild() {
        if (mScrollableChild == null) {
            mScrollableChild = findViewById(mScrollableChildId);
        }
    }

    public void setRefreshEnable(boolean enable){
        enableRefresh = enable;
    }
    @Override
    public void setEnabled(boolean enabled) {
        // Example: after setRefreshEnable(false), setEnabled(true) still disables the layout;
        // while enableRefresh is true the argument passes through unchanged.
        super.setEnabled(enableRefresh && enabled);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Counts 0 through 5 pass this check, so only the first six passes write a log line.
        if (mMeasureCount  <= 5){
            LogHelper.d(TAG,"onMeasure widthMeasureSpec = "+widthMeasureSpec+", heightMeasureSpec = "+ heightMeasureSpec + ", getMeasuredWidth = "+getMeasuredWidth()+", getMeasuredHeight = "+getMeasuredHeight()+", thread = "+Thread.currentThread().getName()+", mMeasureCount = "+mMeasureCount);
            mMeasureCount++;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mLayoutCount <= 5){
            LogHelper.d(TAG,"onLayout changed = "+changed+", l_t_r_b = "+l+"_"+t+"_"+r+"_"+b+", getMeasuredWidth = "+getMeasuredWidth()+", getMeasuredHeight = "+getMeasuredHeight()+", thread = "+Thread.currentThread().getName()+", mLayoutCount = "+mLayoutCount);
            mLayoutCount++;
        }

    }
}
