/*
 * Spaces the cells of a two-column staggered grid so the outer edges get a full gap and the middle
 * gap is split between the two neighbours, mirrored when the layout is right-to-left.
 */
package com.cmcm.cmlive.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cmcm.util.LanguageUtil;

public class FrillLiveFeatureItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 2;
    private int spacing;

    public FrillLiveFeatureItemOffsetDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Items not laid out by a StaggeredGridLayoutManager, and full-span items, return without
        // any offset being set here.
        if (!(lp instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
        if (layoutParams.isFullSpan()) {
            return;
        }
        // Span 0 is the first column and any other index the second. With spacing 10
        // left-to-right, span 0 gets left 10, right 5 and span 1 gets left 5, right 10, a middle
        // gap of 10; spacing 9 gives 4+4=8 there through integer division. No bottom offset is
        // set.
        if (layoutParams.getSpanIndex() == 0) {
            if (LanguageUtil.isRtlLayout()) {
                outRect.left = spacing / 2;
                outRect.right = spacing;
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = spacing / 2;
                outRect.top = spacing;
            }
        } else {
            if (LanguageUtil.isRtlLayout()) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
                outRect.top = spacing;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing;
                outRect.top = spacing;
            }
        }
    }
}
