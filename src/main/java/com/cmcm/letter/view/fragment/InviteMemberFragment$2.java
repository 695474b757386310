package com.cmcm.letter.view.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class InviteMemberFragment$2 implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final InviteMemberFragment fragment;

    InviteMemberFragment$2(InviteMemberFragment fragment) {

        this.fragment = fragment;

    }

    /**
     * Pull-down does nothing; the list only grows from pull-up.
     */
    @Override
    public final void a(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public final void b(PullToRefreshBase<ListView> refreshView) {
        // Goes through loadMembers, which ignores the call while a load is running.
        fragment.loadMembers();
    }

}
