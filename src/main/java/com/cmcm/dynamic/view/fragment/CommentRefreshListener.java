/*
 * Forwards the comment list's pull-up gesture to its fragment, which requests the next page of
 * comment notices; pull-down does nothing.
 */
package com.cmcm.dynamic.view.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final LetterNoticeCommentFra fragment;

    CommentRefreshListener(LetterNoticeCommentFra fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadComments();
    }

    /**
     * Left empty because the fragment sets PULL_FROM_END, so only pull-up is triggered.
     */
    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
