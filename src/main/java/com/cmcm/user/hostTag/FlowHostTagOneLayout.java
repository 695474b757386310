/*
 * Lays out children left to right and wraps them into rows, measuring each child with its margins.
 * onMeasure and onLayout apply the same wrap rule, so the rows counted for the measured height are
 * the rows that get placed, as long as the final width equals the measured one. gravity, set
 * through setGrivate, only shifts each row sideways. The layout-params overrides give every child
 * MarginLayoutParams, which both passes cast to.
 */
package com.cmcm.user.hostTag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (the tag chips) out in rows that wrap at its width, keeping each child's
 * margins. Rows start at the start edge, or are centred once setGrivate(1) was called.
 */
public class FlowHostTagOneLayout extends ViewGroup {
    private int gravity;

    public FlowHostTagOneLayout(Context context) {
        this(context, null);
    }

    public FlowHostTagOneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1 centres each row; 0 starts rows at the start edge. */
    public void setGrivate(int gravity) {
        this.gravity = gravity;
        // Any value other than 1 lays rows from the start edge. A layout pass is requested so the
        // rows move at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The room for a row is the width minus the horizontal padding; an UNSPECIFIED width means
        // a row never wraps.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wraps only when the row already holds something, so a child wider than
            // maxWidth still gets a row of its own. With maxWidth 100 and child widths 40, 40, 30,
            // the first row is 80; the third child would make 110, so it opens a second row of 30,
            // and usedWidth ends at 80.
            if (rowWidth > 0 && rowWidth + w > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row is never closed inside the loop, so its width and height are added here.
        usedWidth = Math.max(usedWidth, rowWidth);
        height += rowHeight;
        // EXACTLY takes the parent's width. Otherwise the width is the widest row plus padding,
        // capped by the spec size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int rowStart = 0;
        // Each pass collects one row starting at rowStart, then places its children. GONE children
        // are skipped but still advance rowEnd.
        while (rowStart < getChildCount()) {
            int rowWidth = 0;
            int rowHeight = 0;
            int rowEnd = rowStart;
            for (; rowEnd < getChildCount(); rowEnd++) {
                View child = getChildAt(rowEnd);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                if (rowWidth > 0 && rowWidth + w > maxWidth) {
                    break;
                }
                rowWidth += w;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            // With gravity 1 the row is centred in the free space, so a row of 80 in 100 starts 10
            // in. A single child wider than the room gives a negative gap, which is clamped to 0.
            int left = getPaddingLeft() + (gravity == 1 ? Math.max(0, (maxWidth - rowWidth) / 2) : 0);
            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += rowHeight;
            // rowEnd is past rowStart whenever a child was taken, and the max makes every pass
            // advance by at least one child.
            rowStart = Math.max(rowEnd, rowStart + 1);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams) when a child is added. This keeps the
        // MarginLayoutParams casts in measure and layout valid.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
