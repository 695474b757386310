package com.cmcm.user;

import com.cmcm.homepage.presenter.HomePageDataMgr;

final class VideoRecommendActivity$6 implements Runnable {
    final VideoRecommendActivity activity;

    VideoRecommendActivity$6(VideoRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The spinner is shown before the loading check, so it stays on until the pending
        // request's result clears it.
        activity.swipeRefreshLayout.setRefreshing(true);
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
