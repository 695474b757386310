/*
 * Handles pull-to-refresh on the chat list by loading older history when that is allowed.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class LetterChatActHistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final LetterChatAct activity;

    LetterChatActHistoryRefreshListener(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        // The loading flag is cleared before any check, so every pull starts from a not-loading
        // state.
        this.activity.historyLoading = false;
        // When history cannot load, the spinner stops and the method returns early, leaving any
        // input tip showing.
        if (!this.activity.canLoadHistory()) {
            this.activity.swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // If refreshable is not set, the spinner is stopped at once rather than left running.
        if (this.activity.refreshable) {
            this.activity.loadHistory();
        } else {
            this.activity.swipeRefreshLayout.setRefreshing(false);
        }
        if (this.activity.inputPanel != null && this.activity.inputPanel.tipView.getVisibility() == View.VISIBLE) {
            this.activity.inputPanel.hideTip();
        }
    }
}
