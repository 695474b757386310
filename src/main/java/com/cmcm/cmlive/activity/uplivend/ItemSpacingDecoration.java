/*
 * RecyclerView decoration that gives every item in the holder's list the same margins, whatever
 * its position.
 */
package com.cmcm.cmlive.activity.uplivend;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;

final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    final com.cmcm.cmlive.activity.uplivend.NewUpLiveEndAdpater.ListHolder holder;

    ItemSpacingDecoration(com.cmcm.cmlive.activity.uplivend.NewUpLiveEndAdpater.ListHolder holder) {
        this.holder = holder;
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // Overwrites whatever super set: 15dp left and right, 7dp top and 0 bottom, so consecutive
        // items sit 7dp apart.
        rect.set(DimenUtils.dpToPx(15.0f), DimenUtils.dpToPx(7.0f), DimenUtils.dpToPx(15.0f), 0);
    }
}
