/*
 * Sets spacing for items laid out by a GridLayoutManager with two columns. Every grid item gets
 * spacing on top. Single-span items get the full spacing on their outer side and half on their
 * inner side, and wider items get the full spacing on both sides. Items whose layout params are
 * not grid params get no offsets.
 */
package com.cmcm.user.World.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.util.LanguageUtil;

public class WorldItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    private int spanCount = 2;

    public WorldItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;

        if (params instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams manager = (GridLayoutManager.LayoutParams) params;
            // For spacing 16 in a left-to-right layout, the first column gets left 16 and right 8
            // and the second gets left 8 and right 16, so the gap between them is also 16.
            if (manager.getSpanSize() == 1) {
                parent.getChildAdapterPosition(view);
                // the outer edge gets the full spacing, the inner edge half; mirrored for right-to-left layouts
                if(manager.getSpanIndex() == 0 ) {
                    if (!LanguageUtil.isRtl()) {
                        outRect.left = spacing;
                        outRect.right = spacing/2;
                        outRect.top = spacing;
                    }else {
                        outRect.left = spacing/2;
                        outRect.right = spacing;
                        outRect.top = spacing;
                    }
                }else {
                    if (LanguageUtil.isRtl()) {
                        outRect.left = spacing;
                        outRect.right = spacing/2;
                        outRect.top = spacing;
                    }else {
                        outRect.left = spacing/2;
                        outRect.right = spacing;
                        outRect.top = spacing;
                    }
                }
            } else {
                // An item spanning more than one column, such as a full-width row, is inset by the
                // full spacing on both sides, whatever the direction.
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
            }
        }
    }
}
