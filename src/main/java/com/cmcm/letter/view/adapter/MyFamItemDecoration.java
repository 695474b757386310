/*
 * Keeps a one-pixel gap below the list rows and paints it: getItemOffsets reserves the space and
 * onDraw fills it with the shared paint under the attached children.
 */
package com.cmcm.letter.view.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The divider of the family list: a one pixel line under every row but the last, drawn across the
 * list's width.
 */
public class MyFamItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public MyFamItemDecoration() {
        this.paint.setColor(0xFFEEEEEE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The adapter's last position gets no gap: with 6 items, positions 0 to 4 reserve 1 pixel
        // at the bottom and position 5 none.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop stops before the last attached child, so the lowest attached row gets no
        // painted line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + 1, this.paint);
        }
    }
}
