/*
 * Handles the result of checking the eat game's state. Only result code 1 with a
 * CheckGameStateMessage.Result whose state is 0 counts, and the work runs on the fragment's
 * handler. It makes the game available, refreshes entry 14 so EntryOpCallback.canShow is evaluated
 * again, reports the event and notifies the fragment.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.CheckGameStateMessage;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;

final class GameStateCheckCallback implements AsyncActionCallback {
    final ChatFraUplive fragment;

    GameStateCheckCallback(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public final void onResult(final int resultCode, final Object data) {
        this.fragment.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (resultCode == 1 && (data instanceof CheckGameStateMessage.Result)) {
                    CheckGameStateMessage.Result result = (CheckGameStateMessage.Result) data;
                    if (result != null && result.state == 0) {
                        // compareAndSet leaves the flag true once set. The refresh, report and
                        // notification still run again on every qualifying result.
                        fragment.eatGameAvailable.compareAndSet(false, true);
                        fragment.entryManager.refreshEntry(14);
                        LiveCommonReport.reportSingleClick(18, 0, fragment.videoId, 0);
                        fragment.onEatGameAvailable();
                    }
                }
            }
        });
    }
}
