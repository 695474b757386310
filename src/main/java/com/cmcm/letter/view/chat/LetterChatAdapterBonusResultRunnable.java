/*
 * Shows the outcome of a bonus claim in a dialog held by the adapter, reached through the snatch
 * callback and its click listener. A new dialog replaces the adapter's field unless one is already
 * showing. The result is then reported before the dialog is shown.
 */
package com.cmcm.letter.view.chat;

import com.cmcm.report.GroupReport;
import com.torrovex.cmvideo.chat.ChestManager;
import com.torrovex.cmvideo.chat.bonus.BonusReceiveTaskDialog;

final class LetterChatAdapterBonusResultRunnable implements Runnable {
    final LetterChatAdapterBonusSnatchCallback snatchListener;
    final ChestManager.SnatchResult result;

    LetterChatAdapterBonusResultRunnable(LetterChatAdapterBonusSnatchCallback listener, ChestManager.SnatchResult snatchResult) {
        this.snatchListener = listener;
        this.result = snatchResult;
    }

    @Override
    public final void run() {
        // An open dialog wins: a second result that arrives while it is visible is dropped rather
        // than stacking dialogs.
        if (this.snatchListener.clickListener.adapter.bonusDialog != null && this.snatchListener.clickListener.adapter.bonusDialog.isShowing()) {
            return;
        }
        this.snatchListener.clickListener.adapter.bonusDialog = BonusReceiveTaskDialog.create(this.snatchListener.clickListener.adapter.context, null, null);
        // Result type 2 shows a task title and content; any other type shows the claim result
        // together with the chest item.
        if (this.result.resultType == 2) {
            this.snatchListener.clickListener.adapter.bonusDialog.showTask(this.result.taskTitle, this.result.taskContent);
        } else {
            this.snatchListener.clickListener.adapter.bonusDialog.showResult(this.result, this.snatchListener.bean, true, "");
        }
        GroupReport.reportFamChat(this.snatchListener.clickListener.adapter.getChatId(), this.snatchListener.clickListener.adapter.selfUid, LetterChatAdapter.getChatUserRole(this.snatchListener.clickListener.adapter), 5, 2, this.result.count, this.result.count);
        this.snatchListener.clickListener.adapter.bonusDialog.show();
    }
}
