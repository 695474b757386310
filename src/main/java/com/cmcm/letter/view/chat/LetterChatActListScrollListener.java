/*
 * Reacts to chat list scrolls in three ways: it turns pull-to-refresh on or off, hides the input
 * panels on larger moves, and records the last visible item for the adapter.
 */
package com.cmcm.letter.view.chat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.LogUtils;

final class LetterChatActListScrollListener extends RecyclerView.OnScrollListener {
    final LetterChatAct activity;

    LetterChatActListScrollListener(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LogUtils.trace();
        // A null or empty list leaves this value at 0, which keeps pull-to-refresh enabled.
        int visibilityItemPosition = 0;
        if (!(recyclerView == null || recyclerView.getChildCount() == 0)) {
            visibilityItemPosition = recyclerView.getChildAt(recyclerView.getChildCount() - 1).getTop();
        }
        // Uses the top edge of the last attached child. A top of -40 px disables refresh, while 0
        // or more enables it.
        this.activity.swipeRefreshLayout.setEnabled(visibilityItemPosition >= 0);
        // A move of 2 dp or less in either direction keeps the panels open; any larger move hides
        // them.
        if (Math.abs(dy) > DimenUtils.dpToPx(2.0f)) {
            this.activity.hidePanels(true);
        }
        if (recyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                linearLayoutManager.findFirstVisibleItemPosition();
                // The adapter is given the last visible position after every scroll.
                this.activity.chatAdapter.lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        }
    }
}
