package com.cmcm.game.playground;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cmcm.live.utils.DimenUtils;

/**
 * The playground grid's gaps: a card in the left column keeps a gap on its right, one in the right
 * column a gap on its left, and every card a gap below.
 */
public class PlaygroundItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int gap = DimenUtils.dpToPx(4.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int span = 0;
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (params.isFullSpan()) {
                outRect.set(0, 0, 0, gap * 2);
                return;
            }
            span = params.getSpanIndex();
        }
        outRect.set(span == 0 ? 0 : gap, 0, span == 0 ? gap : 0, gap * 2);
    }
}
