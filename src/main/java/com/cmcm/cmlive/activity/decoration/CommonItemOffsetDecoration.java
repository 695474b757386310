/*
 * Supplies spacing for a grid RecyclerView with two columns. For each single-span cell,
 * getItemOffsets reads the cell's span index and gives a full offset on the outer side and the
 * top, and half an offset toward the neighbouring column. The sides are mirrored when LanguageUtil
 * reports a right-to-left layout.
 */
package com.cmcm.cmlive.activity.decoration;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.util.LanguageUtil;

/**
 * The type Item offset decoration.
 */
public class CommonItemOffsetDecoration extends RecyclerView.ItemDecoration {
	private int offset;

	private int spanCount = 2;

	/**
	 * Instantiates a new Item offset decoration.
	 *
	 * @param offset the offset
	 */
	public CommonItemOffsetDecoration(int offset) {
		this.offset = offset;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			return;
		}

		if (params instanceof GridLayoutManager.LayoutParams) {
			GridLayoutManager.LayoutParams glParams = (GridLayoutManager.LayoutParams) params;
			// Cells that span more than one column get no offset, and so do views without grid
			// layout params.
			if (glParams.getSpanSize() == 1) {
				parent.getChildAdapterPosition(view);

				int spanIndex = glParams.getSpanIndex();

				if (spanIndex == 0) {
					if (!LanguageUtil.isRtlLayout()) {
						outRect.left = offset;
						// The halving is integer division, so with offset 9 the outer side gets 9
						// and the inner side gets 4.
						outRect.right = offset / 2;
						outRect.top = offset;
					} else {
						outRect.left = offset / 2;
						outRect.right = offset;
						outRect.top = offset;
					}
				} else {
					if (!LanguageUtil.isRtlLayout()) {
						outRect.left = offset / 2;
						outRect.right = offset;
						outRect.top = offset;
					} else {
						outRect.left = offset;
						outRect.right = offset / 2;
						outRect.top = offset;
					}
				}

			}

		}

	}

}
