/*
 * Spaces single-span cells of a three-column grid by their span index. The two edge columns get
 * full spacing on the outside and half spacing on the inside, and the middle column gets half
 * spacing on both sides. Every such cell gets full spacing on top.
 */
package com.cmcm.cmlive.activity.decoration;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;

public class ReplayItemOffsetDecoration extends RecyclerView.ItemDecoration {
	/**
	 * Converted once when the class loads; if it comes to 10px, edges get 10 and inner sides get
	 * 5.
	 */
	public static final int itemSpacing = DimenUtils.dpToPx(5.0F);

	public ReplayItemOffsetDecoration() {
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			return;
		}

		if (params instanceof GridLayoutManager.LayoutParams) {
			GridLayoutManager.LayoutParams glParams = (GridLayoutManager.LayoutParams) params;
			if (glParams.getSpanSize() == 1) {

				int spanIndex = glParams.getSpanIndex();

				if (spanIndex == 0) {

					outRect.left = itemSpacing;
					outRect.right = itemSpacing / 2;
					outRect.top = itemSpacing;

				} else if (spanIndex == 1) {

					outRect.left = itemSpacing / 2;
					outRect.right = itemSpacing / 2;
					outRect.top = itemSpacing;

				} else {

					outRect.left = itemSpacing / 2;
					outRect.right = itemSpacing;
					outRect.top = itemSpacing;

				}

			}

		}

	}
}
