/*
 * Adds spacing around the single-span cells of a grid whose span index runs from 0 to 2. The two
 * outer columns get the full spacing on their outer side, and each inner side gets half, so every
 * gap between neighbours adds up to about the full spacing. All cells get half the spacing on top.
 * In right-to-left layouts span 0 sits on the right, so its full spacing moves to the right side,
 * and span 2 mirrors it.
 */
package com.cmcm.user.guide;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.LanguageUtil;

public class RecommendFollowItemOffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * Converted once when the class loads. Halves use integer division, so an odd pixel count
     * loses one: 27 px gives 13 on each inner side, for an inner gap of 26.
     */
    private static final int spacing = DimenUtils.dpToPx(9f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (!(lp instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        final GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) lp;
        final int spanSize = layoutParams.getSpanSize();
        // Cells spanning more than one column, such as full-width headers, keep whatever offsets
        // outRect already holds.
        if (spanSize != 1) {
            return;
        }
        final int index = layoutParams.getSpanIndex();
        switch (index) {
            case 0:
                if (LanguageUtil.isRtlLayout()) {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                    outRect.top = spacing / 2;
                    return;
                }
                outRect.left = spacing;
                outRect.right = spacing / 2;
                outRect.top = spacing / 2;
                return;
            case 1:
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
                outRect.top = spacing / 2;
                return;
            case 2:
                if (LanguageUtil.isRtlLayout()) {
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                    outRect.top = spacing / 2;
                    return;
                }
                outRect.left = spacing / 2;
                outRect.right = spacing;
                outRect.top = spacing / 2;
                return;
            // Span indexes beyond 2 get no offsets.
            default:
        }
    }
}
