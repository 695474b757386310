/*
 * A RecyclerView that stretches a header view while the user drags down and eases it back on
 * release. setHeaderView registers the header and records its current height as the minimum. The
 * header only reacts if it implements ScrollReseSize, which receives each new height plus an extra
 * margin when setNeedSub is on. onTouchEvent tracks raw Y between MOVE events and grows the header
 * by a third of each downward step. On UP or CANCEL, animateHeaderHeight brings it back to the
 * minimum over 200 ms.
 */
package com.cmcm.user.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.R;

public class AnchorRecyclerView extends RecyclerView {

    private View headerView;
    /**
     * The resting height, which the release animation returns to.
     */
    private int minHeaderHeight;
    /**
     * The header height read after the last stretch, used as the release animation's start value.
     */
    private int currentHeaderHeight;
    /**
     * 0 means no sample yet. Set on DOWN and reset to 0 on UP or CANCEL.
     */
    private double lastRawY;

    private boolean needSub;

    public AnchorRecyclerView(Context context) {
        super(context);
        headerView = null;
        lastRawY = 0;
    }

    public AnchorRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        headerView = null;
        lastRawY = 0;
    }

    public AnchorRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerView = null;
        lastRawY = 0;
    }


    public void setNeedSub(boolean need) {
        this.needSub = need;
        requestLayout();
    }

    /**
     * Takes the height from the layout params when they exist; otherwise it uses the measured
     * height, which is 0 before the first layout.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        if (this.headerView == null) {
            minHeaderHeight = 0;
        } else {
            if (this.headerView.getLayoutParams() != null) {
                minHeaderHeight = this.headerView.getLayoutParams().height;
            } else {
                minHeaderHeight = this.headerView.getHeight();
            }
        }
    }

    private int getSubHeight() {
        // An extra pixel margin sent with every resize while needSub is set, and 0 otherwise.
        int sub = needSub ? getContext().getResources().getDimensionPixelOffset(R.dimen.anchor_header_decoration_margin) : 0;
        return sub;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        // Super scrolls the list first; the header logic then runs on the same event.
        boolean result = super.onTouchEvent(e);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateHeaderHeight();
                lastRawY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                //当前处于拖动模式
                if (headerView != null && headerView instanceof ScrollReseSize) {

                    double rawY = e.getRawY();
                    // A MOVE with no earlier sample gives a delta of 0, so the header does not
                    // jump.
                    if (lastRawY == 0) {
                        lastRawY = rawY;
                    }
                    double previousY = lastRawY;
                    double deltaY = rawY - previousY;
                    lastRawY = rawY;

                    if (deltaY != 0) {
                        LayoutManager layoutManager = getLayoutManager();

                        if (layoutManager != null) {
                            // Position 1 is the first item below the header. If its top is already
                            // above the minimum and this step keeps it there, the header is left
                            // alone. Example: minimum 300, top 250, delta +20 gives 270, which is
                            // at most 300, so the step is skipped.
                            View first1 = layoutManager.findViewByPosition(1);
                            if (first1 != null) {
                                int top = first1.getTop();
                                if (top < minHeaderHeight && top + deltaY <= minHeaderHeight) {
                                    break;
                                }
                            }
                        }
                        if (deltaY != 0) {
                            int currentHeight = headerView.getLayoutParams().height;
                            if (headerView != null && headerView instanceof ScrollReseSize) {
                                // Only downward moves grow the header; shrinking happens only in
                                // the release animation.
                                if (deltaY > 0) {

                                    // Dividing by 3 adds resistance: a 90px drag grows the header
                                    // by 30px, never below the minimum.
                                    int newHeight = (int) (currentHeight + deltaY / 3);
                                    if (newHeight < minHeaderHeight) {
                                        newHeight = minHeaderHeight;
                                    }

                                    headerView.getLayoutParams().height = newHeight;
                                    ((ScrollReseSize) headerView).resizeHeader(newHeight, getSubHeight());
                                    currentHeaderHeight = headerView.getHeight();
                                }
                            }
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_DOWN:
                lastRawY = e.getRawY();
                break;
        }
        return result;
    }

    private void animateHeaderHeight() {
        // Animates only when the header height differs from the minimum, starting from
        // currentHeaderHeight.
        if (headerView != null && headerView instanceof ScrollReseSize && headerView.getLayoutParams().height != minHeaderHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(currentHeaderHeight, minHeaderHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    headerView.getLayoutParams().height = (int) animation.getAnimatedValue();
                    ((ScrollReseSize) headerView).resizeHeader(headerView.getLayoutParams().height, getSubHeight());
                }
            });
            animator.setDuration(200);
            animator.start();
        }
    }

    public interface ScrollReseSize {
        void resizeHeader(int height, int subHeight);
    }
}
