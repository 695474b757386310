package com.cmcm.user;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.util.LoaderMoreHelper;

final class VideoRecommendActivity$7 extends RecyclerView.OnScrollListener {
    final VideoRecommendActivity activity;

    VideoRecommendActivity$7(VideoRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Loads the next page only when idle, not at the end, and scrolled to the bottom; load
        // state 0 shows the footer before the request starts.
        if (!activity.loading && !activity.reachedEnd && LoaderMoreHelper.isScrolledToBottom(activity.recyclerView)) {
            activity.adapter.loadState = 0;
            activity.adapter.notifyItemRangeChanged(0, activity.adapter.getItemCount());
            activity.requestData(false, HomePageDataMgr.getInstance().getPageCount("35"));
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Two slots, one per span of the two-column layout.
            int[] firstVisibleItemPositions = new int[2];
            StaggeredGridLayoutManager sm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            sm.findFirstVisibleItemPositions(firstVisibleItemPositions);
            // Reassigns spans when the first column is back at the first item or the one after it,
            // to close gaps left with gap handling off.
            if (firstVisibleItemPositions[0] == 0 || firstVisibleItemPositions[0] == 1) {
                activity.layoutManager.invalidateSpanAssignments();
            }
        }
    }
}
