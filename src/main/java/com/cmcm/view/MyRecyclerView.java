/*
 * Reports to one listener: onScrolled calls onChange when the child at index 0 is a different View
 * object from the last one reported, and onScrollStateChanged forwards every state change.
 * currentFirst is updated only while a listener is set.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that says which item is first in view whenever a scroll moves it, and when its
 * scroll state changes (dragging, settling, idle).
 */
public class MyRecyclerView extends RecyclerView {

    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);

        void onChangeState(int state);
    }

    private OnItemScrollChangeListener itemScrollChangeListener;
    private View currentFirst;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        this.itemScrollChangeListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // An empty list has no child, so nothing is reported.
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        if (first != null && first != currentFirst && itemScrollChangeListener != null) {
            currentFirst = first;
            // The position comes from the adapter and is RecyclerView.NO_POSITION when the view is
            // not bound to one.
            itemScrollChangeListener.onChange(first, getChildAdapterPosition(first));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (itemScrollChangeListener != null) {
            itemScrollChangeListener.onChangeState(state);
        }
    }
}
