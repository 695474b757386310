/*
 * Adds spacing around single-span items in a three-column grid RecyclerView. Each such item gets
 * 15dp on top and 24dp below. A side inset is chosen from its column, taken as adapter position
 * modulo 3, and mirrored for right-to-left layouts. Other layout managers, full-width items and a
 * list with a single item get no extra offsets.
 */
package com.cmcm.user.anchorpage;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.DimenUtils;
import com.cmcm.util.LanguageUtil;

public class PersonalItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        // Assumes the adapter is set; with only one item, no spacing is added.
        if(parent.getAdapter().getItemCount() == 1) {
            return;
        }

        // This cast holds because the layout manager was checked to be a GridLayoutManager above.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanSize = layoutParams.getSpanSize();

        //只对占一列的条目设置间距
        if(spanSize == 1){
            // Right-to-left mirrors the left-to-right case: the outer columns get 16dp on the
            // opposite side, and the middle column gets 8dp on its right. For example, position 4
            // gives 4 % 3 = 1, the middle column. The column comes from the absolute adapter
            // position, so items earlier in the list shift which item counts as the first column.
            if((LanguageUtil.isRtl())){
                if(parent.getChildAdapterPosition(view) % 3 == 0){
                    outRect.top = DimenUtils.dp2px(15);
                    outRect.right =  DimenUtils.dp2px(16);
                    outRect.bottom = DimenUtils.dp2px(24);
                }else if(parent.getChildAdapterPosition(view) % 3 == 1){
                    outRect.top = DimenUtils.dp2px(15);
                    outRect.bottom = DimenUtils.dp2px(24);
                    outRect.right = DimenUtils.dp2px(8);
                }else{
                    outRect.top = DimenUtils.dp2px(15);
                    outRect.bottom = DimenUtils.dp2px(24);
                    outRect.left = DimenUtils.dp2px(16);
                }
            }else{
                if(parent.getChildAdapterPosition(view) % 3 == 0){
                    outRect.top = DimenUtils.dp2px(15);
                    outRect.bottom = DimenUtils.dp2px(24);
                    outRect.left = DimenUtils.dp2px(16);
                }else if(parent.getChildAdapterPosition(view) % 3 == 1){
                    outRect.top = DimenUtils.dp2px(15);
                    outRect.bottom = DimenUtils.dp2px(24);
                    outRect.left = DimenUtils.dp2px(8);
                }else{
                    outRect.top = DimenUtils.dp2px(15);
                    outRect.bottom = DimenUtils.dp2px(24);
                    outRect.right = DimenUtils.dp2px(16);
                }
            }
        }
    }
    

}
