package com.cmcm.user;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cmcm.homepage.presenter.HomePageDataMgr;

final class VideoRecommendActivity$3 implements SwipeRefreshLayout.OnRefreshListener {
    final VideoRecommendActivity activity;

    VideoRecommendActivity$3(VideoRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // Pull-down refresh restarts paging at page 1, flushes pending delivery reports and clears
        // exposure tracking; it is ignored while a load is running.
        if (!activity.loading) {
            activity.reachedEnd = false;
            HomePageDataMgr.getInstance().setPageCount("35", 1);
            activity.requestData(true, HomePageDataMgr.getInstance().getPageCount("35"));
            activity.applyFinishTransition();
            if (activity.adapter != null) {
                synchronized (activity.adapter.exposedItems) {
                    activity.adapter.exposedItems.clear();
                }
            }
        }
    }
}
