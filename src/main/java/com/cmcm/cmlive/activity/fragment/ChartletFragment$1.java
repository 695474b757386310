package com.cmcm.cmlive.activity.fragment;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener: a is pull from start and reloads, b is pull from end and loads more.
 * Both do nothing before onResume sets the presenter.
 */
final class ChartletFragment$1 implements PullToRefreshBase.OnRefreshListener2<GridView> {
    final ChartletFragment fragment;

    ChartletFragment$1(ChartletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(PullToRefreshBase<GridView> refreshView) {
        if (fragment.presenter != null) {
            fragment.presenter.loadChartlets(true);
        }
    }

    @Override
    public final void b(PullToRefreshBase<GridView> refreshView) {
        if (fragment.presenter != null) {
            fragment.presenter.loadChartlets(false);
        }
    }
}
