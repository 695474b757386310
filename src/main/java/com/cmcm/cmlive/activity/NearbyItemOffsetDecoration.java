/*
 * Adds spacing around single-span items in a RecyclerView grid. Each item gets a full spacing on
 * its outer side and half a spacing on its inner side, swapped under right-to-left layout, plus a
 * full top spacing. Views without GridLayoutManager params, and items spanning more than one
 * column, keep their offsets unchanged.
 */
package com.cmcm.cmlive.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.LanguageUtil;

public class NearbyItemOffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * The half spacing is itemSpacing / 2 in integer pixels and rounds down: 3px gives 1px, and
     * 1px gives 0.
     */
    public static final int itemSpacing = DimenUtils.dpToPx(1.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || !(lp instanceof GridLayoutManager.LayoutParams)) {
            return;
        }

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) lp;

        if (params.getSpanSize()!=1)
            return;

        // Span index 0 gets the full spacing on the left in left-to-right layout and on the right
        // under RTL. Every other index gets the mirror of that, which suits a two-column grid.
        if(params.getSpanIndex() == 0) {//左边的
            if (!LanguageUtil.isRtlLayout()){
                outRect.left = itemSpacing;
                outRect.right = itemSpacing / 2;
            } else {
                outRect.left = itemSpacing / 2;
                outRect.right = itemSpacing;
            }
        }else{//右边的
            if (LanguageUtil.isRtlLayout()){
                outRect.left = itemSpacing;
                outRect.right = itemSpacing / 2;
            } else {
                outRect.left = itemSpacing / 2;
                outRect.right = itemSpacing;
            }
        }
        outRect.top = itemSpacing;
    }
}
