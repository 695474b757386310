package com.cmcm.user.fra;

import android.widget.AbsListView;

/**
 * Scroll listener with no behavior; both callbacks do nothing.
 */
final class RecommendFra$2 implements AbsListView.OnScrollListener {
    final RecommendFra fragment;

    RecommendFra$2(RecommendFra fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }
}
