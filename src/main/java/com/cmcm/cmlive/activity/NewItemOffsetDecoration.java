/*
 * Spaces single-span grid items by column and gives each a full top spacing. Span index 0 and any
 * index above 1 get a full outer side and a half inner side, mirrored under right-to-left layout.
 * Index 1 gets half a spacing on both sides. Views without GridLayoutManager params, and items
 * spanning more than one column, are left unchanged.
 */
package com.cmcm.cmlive.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.LanguageUtil;

public class NewItemOffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * The half spacing uses integer division, so an odd pixel count rounds down. For example, 3px
     * gives halves of 1px.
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

        // 按列位置分三类设置左右间距，上间距都一样
        if(params.getSpanIndex() == 0) {//左边的
            if (!LanguageUtil.isRtlLayout()){
                outRect.left = itemSpacing;
                outRect.right = itemSpacing / 2;
            } else {
                outRect.left = itemSpacing / 2;
                outRect.right = itemSpacing;
            }
            outRect.top = itemSpacing;
        } else if (params.getSpanIndex() == 1) {
            if (LanguageUtil.isRtlLayout()){
                outRect.left = itemSpacing / 2;
                outRect.right = itemSpacing / 2;
            } else {
                outRect.left = itemSpacing / 2;
                outRect.right = itemSpacing / 2;
            }
            outRect.top = itemSpacing;
        }else{
            if (LanguageUtil.isRtlLayout()){
                outRect.left = itemSpacing;
                outRect.right = itemSpacing / 2;
            } else {
                outRect.left = itemSpacing / 2;
                outRect.right = itemSpacing;
            }
            outRect.top = itemSpacing;
        }
    }
}
