/*
 * Spaces the one-span items of a grid, treating span index 0 as one outer column and any other
 * index as the other. Each item gets the full offset on its top and outer edge and half the offset
 * on its inner edge, so two neighbouring items end up a full offset apart.
 */
package com.cmcm.cmlive.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.util.LanguageUtil;

public class FeatureItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int offset;
    private int spanCount = 2;

    public FeatureItemOffsetDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views that are not laid out by a GridLayoutManager, and items spanning more than one
        // column, keep their offsets unchanged.
        if (layoutParams != null && (layoutParams instanceof GridLayoutManager.LayoutParams)) {
            GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) layoutParams;
            if (gridParams.getSpanSize() == 1) {
                parent.getChildAdapterPosition(view);
                // the outer edge gets the full offset, mirrored for right-to-left layouts
                if (gridParams.getSpanIndex() == 0) {
                    if (!LanguageUtil.isRtlLayout()) {
                        outRect.left = this.offset;
                        outRect.right = this.offset / 2;
                        outRect.top = this.offset;
                        return;
                    }
                } else if (LanguageUtil.isRtlLayout()) {
                    outRect.left = this.offset;
                    outRect.right = this.offset / 2;
                    outRect.top = this.offset;
                    return;
                }
                // This fall-through covers span index 0 in a right-to-left layout and any other
                // index in a left-to-right one; with offset 16 it gives left 8, right 16 and top
                // 16.
                outRect.left = this.offset / 2;
                outRect.right = this.offset;
                outRect.top = this.offset;
            }
        }
    }
}
