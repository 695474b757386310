/*
 * Spaces the cells of a RecyclerView grid with right and bottom offsets of space pixels, leaving
 * out the right offset in the last column. The span count comes from a GridLayoutManager; any
 * other manager counts as one span, so every cell loses its right offset.
 */
package com.cmcm.market.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间隔：每个格子的右边和下边留出 space 像素，最后一列不留右边。
 */
public class GridDivider extends RecyclerView.ItemDecoration {
    private final int space;

    public GridDivider(Context context, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the adapter position: with 3 spans, positions 2, 5 and 8 are
        // last-column. A position of -1 always gets the right offset.
        boolean lastColumn = position >= 0 && (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : space, space);
    }
}
