/*
 * Forwards the follow list's pull-up gesture to the fragment's static checkConflict; pull-down
 * does nothing.
 */
package com.cmcm.dynamic.view.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class FollowRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final LetterNoticeFollowFra fragment;

    FollowRefreshListener(LetterNoticeFollowFra fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LetterNoticeFollowFra.checkConflict();
    }

    /**
     * Left empty because the fragment sets PULL_FROM_END, so only pull-up is triggered by the
     * list.
     */
    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
