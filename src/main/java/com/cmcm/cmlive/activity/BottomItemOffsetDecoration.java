/*
 * Gives each single-span grid cell a full offset on its start side, half on its end side for span
 * index 0 and the reverse for other indexes, plus a full bottom offset, mirrored in right-to-left
 * layouts; other span sizes and non-grid children get no offset.
 */
package com.cmcm.cmlive.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.LanguageUtil;

public class BottomItemOffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * One dp in pixels, computed once when the class loads; the half offsets use integer division,
     * so 3 px gives 1 px.
     */
    public static final int ITEM_OFFSET = DimenUtils.dpToPx(1.0f);

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null && (layoutParams instanceof GridLayoutManager.LayoutParams)) {
            GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) layoutParams;
            // Example with two columns, a left-to-right layout and a 3 px offset: the left cell
            // gets 3 left and 1 right, the right cell 1 left and 3 right, leaving a 2 px gap
            // between them.
            if (gridParams.getSpanSize() == 1) {
                if (gridParams.getSpanIndex() == 0) {
                    if (!LanguageUtil.isRtlLayout()) {
                        rect.left = ITEM_OFFSET;
                        rect.right = ITEM_OFFSET / 2;
                        rect.bottom = ITEM_OFFSET;
                        return;
                    }
                } else if (LanguageUtil.isRtlLayout()) {
                    rect.left = ITEM_OFFSET;
                    rect.right = ITEM_OFFSET / 2;
                    rect.bottom = ITEM_OFFSET;
                    return;
                }
                rect.left = ITEM_OFFSET / 2;
                rect.right = ITEM_OFFSET;
                rect.bottom = ITEM_OFFSET;
            }
        }
    }
}
