/*
 * Adds horizontal gaps between items of a linear RecyclerView list. Each item gets one offset on
 * its trailing side, and the first item also gets one on its leading side, so the gap at both ends
 * matches the gap between neighbours. In right-to-left layouts the two sides swap.
 */
package com.cmcm.search.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.LanguageUtil;

/**
 * 左右对称, 不需要上下间隔
 */
public class HorizontalItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int itemOffset;
    public static final int spacing = DimenUtils.dpToPx(1.0F);

    public HorizontalItemOffsetDecoration() {
        itemOffset = spacing;
    }

    public HorizontalItemOffsetDecoration(byte types) {
        itemOffset = DimenUtils.dpToPx(1.0F);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        //只有线性排列需要处理
        RecyclerView.LayoutManager layout = parent.getLayoutManager();
        // Grids extend LinearLayoutManager and pass this check, while any other layout manager
        // gets no offsets and leaves outRect untouched.
        if (!(layout instanceof LinearLayoutManager)) {
            return;
        }

        int position = ((LinearLayoutManager) layout).getPosition(view);
        if (LanguageUtil.isRtlLayout()) {
            if (position == 0) {
                outRect.right = itemOffset;
            }
            outRect.left = itemOffset;
        } else {
            if (position == 0) {
                outRect.left = itemOffset;
            }
            outRect.right = itemOffset;
        }
    }
}
