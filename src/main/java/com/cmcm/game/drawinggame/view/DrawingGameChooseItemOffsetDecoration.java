package com.cmcm.game.drawinggame.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;

/** The gaps of the language and word grid: a little room around each choice. */
public class DrawingGameChooseItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int gap = DimenUtils.dpToPx(4.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(gap, gap, gap, gap);
    }
}
