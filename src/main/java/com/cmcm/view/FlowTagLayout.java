/*
 * Lays out adapter-made tag views in rows that wrap when the next tag would pass the padded width,
 * left to right or from the end. setAdapter registers an observer, so every data change rebuilds
 * all children through reloadData, and each child gets a click handler that leads into
 * onTagClicked. Single and multi modes update checkedTags and the children's selected state, then
 * report through the select listener; in none mode the tap goes to the click listener. checkedTags
 * is kept by position across reloads and cleared only by setAdapter or a single-mode tap.
 */
package com.cmcm.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out in rows that wrap, filled from a ListAdapter. In a checked mode a tap on a tag
 * selects it (single) or toggles it (multiple) and reports the selected positions.
 */
public class FlowTagLayout extends ViewGroup {
    /**
     * Any value other than these two checked modes acts like none and passes taps to the click
     * listener.
     */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    /** The same callback under the name the layout's users give it. */
    public interface OnTagSelectListener extends com.cmcm.view.OnTagSelectListener {
    }

    private ListAdapter adapter;
    private DataSetObserver observer;
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Maps positions to their checked state; multi mode also stores false entries for unchecked
     * tags, which notifySelection skips.
     */
    private final SparseBooleanArray checkedTags = new SparseBooleanArray();
    private com.cmcm.view.OnTagSelectListener onTagSelectListener;
    private OnTagClickListener onTagClickListener;
    private boolean notCancel;
    private int gravity;
    private boolean autoFlip = true;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width there is no limit to wrap at, so all visible tags go in one
        // row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full specs with nothing counted as used, so a
            // single tag may take the whole width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row breaks only when it already holds a tag, so a tag wider than the row sits
            // alone. Example: with maxWidth 300 and tags 120 wide, two tags make the row 240; the
            // third would make 360, so width becomes 240, height grows by the row height and the
            // third tag starts a new row.
            if (bounded && lineWidth > 0 && lineWidth + cw > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last row is never closed inside the loop, so it is added here; resolveSize then fits
        // the total to the parent's spec.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        // autoFlip starts as true, so a right-to-left layout puts rows at the right unless it is
        // turned off.
        boolean fromEnd = gravity == 1 || (autoFlip && getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        int x = 0, y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + cw > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // From the end, x counts from the right edge: with maxWidth 300 the first 120-wide tag
            // gets left = paddingLeft + 180 plus its left margin, and the next gets paddingLeft +
            // 60, so tags keep their order running right to left.
            int left = fromEnd ? getPaddingLeft() + maxWidth - x - cw + lp.leftMargin : getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Params of another kind are converted by generateLayoutParams(LayoutParams) when a child is
     * added, which keeps the MarginLayoutParams casts in onMeasure and onLayout from failing.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its changes stop rebuilding this layout, and checked
        // positions are dropped because they belong to the old data.
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        removeAllViews();
        checkedTags.clear();
        this.adapter = adapter;
        if (adapter != null) {
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }
            };
            adapter.registerDataSetObserver(observer);
            reloadData();
        }
    }

    private void reloadData() {
        removeAllViews();
        // getView gets no convert view, so every reload builds fresh tags; each takes its selected
        // state from checkedTags by position.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, this);
            child.setSelected(checkedTags.get(i, false));
            addView(child, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(child, position);
                }
            });
        }
    }

    private void onTagClicked(View child, int position) {
        if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            boolean wasChecked = checkedTags.get(position, false);
            // With notCancel set, tapping the selected tag changes nothing and reports nothing.
            if (wasChecked && notCancel) {
                return;
            }
            // All tags are cleared first; if the tapped one was already selected it stays off, so
            // a second tap deselects it and an empty list is reported.
            checkedTags.clear();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
            if (!wasChecked) {
                checkedTags.put(position, true);
                child.setSelected(true);
            }
            notifySelection();
        } else if (tagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            boolean checked = !checkedTags.get(position, false);
            checkedTags.put(position, checked);
            child.setSelected(checked);
            notifySelection();
        } else if (onTagClickListener != null) {
            onTagClickListener.onItemClick(this, child, position);
        }
    }

    private void notifySelection() {
        if (onTagSelectListener == null) {
            return;
        }
        List<Integer> selected = new ArrayList<>();
        // SparseBooleanArray keeps its keys sorted, so positions are reported in ascending order.
        for (int i = 0; i < checkedTags.size(); i++) {
            if (checkedTags.valueAt(i)) {
                selected.add(checkedTags.keyAt(i));
            }
        }
        onTagSelectListener.onItemSelect(this, selected);
    }

    public void setTagCheckedMode(int mode) {
        this.tagCheckMode = mode;
    }

    public void setOnTagSelectListener(com.cmcm.view.OnTagSelectListener listener) {
        this.onTagSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /** In single mode, whether a tap on the selected tag keeps it selected. */
    public void isNotCancel(boolean notCancel) {
        this.notCancel = notCancel;
    }

    /** 1 lines the tags up from the end (right) side. */
    public void setGrivate(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    /** Whether the rows start from the right in a right-to-left layout. */
    public void isAutoFlip(boolean autoFlip) {
        this.autoFlip = autoFlip;
        requestLayout();
    }
}
