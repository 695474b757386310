/*
 * SnapHelper calls findSnapView after a slow drag and findTargetSnapPosition after a fling, then
 * calculateDistanceToFinalSnap for the pixels to move. Each answer is worked out from an item's
 * page, through the layout manager's nearestPage and distanceToPage, not from the view's own
 * bounds.
 */
package com.cmcm.cmlive.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Brings a {@link PagerGridLayoutManager}'s pages to rest whole: a fling goes one page on, a slow
 * drag back to the nearest page.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            // Distance to the left edge of the target's page; out[1] stays 0 since paging is
            // horizontal only.
            out[0] = ((PagerGridLayoutManager) layoutManager).distanceToPage(layoutManager.getPosition(targetView));
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        // Position of the first item on the nearest page; if that view is not attached, null is
        // returned and no snap happens.
        int first = ((PagerGridLayoutManager) layoutManager).nearestPage() * PagerGridLayoutManager.PAGE_SIZE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child != null && layoutManager.getPosition(child) == first) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager pager = (PagerGridLayoutManager) layoutManager;
        int page = pager.nearestPage();
        if (velocityX > 0) {
            // A rightward fling moves one page on, clamped to the last: with 3 pages, nearest page
            // 2 stays 2.
            page = Math.min(page + 1, pager.getPageCount() - 1);
        } else if (velocityX < 0) {
            page = Math.max(page - 1, 0);
        }
        // The first position of the chosen page, which the smooth scroll then brings to rest.
        return page * PagerGridLayoutManager.PAGE_SIZE;
    }
}
