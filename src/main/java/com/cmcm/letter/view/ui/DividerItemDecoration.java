/*
 * Reserves and paints a light grey strip of dividerHeight pixels under every row of a RecyclerView
 * except the adapter's last item. getItemOffsets makes room below each row and onDraw fills that
 * same room, from the parent's left padding to its right padding, starting at each child's bottom.
 */
package com.cmcm.letter.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line under each row of a vertical list but the last, dividerHeight pixels high.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public int dividerHeight = 1;

    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context) {
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With 5 items, position 4 is last and gets no space; without an adapter every row gets a
        // divider.
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        RecyclerView.Adapter adapter = parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skipped by the same rule as getItemOffsets, so no line is drawn where no space was
            // reserved.
            if (adapter != null && position == adapter.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom();
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
