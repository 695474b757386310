/*
 * Runnable that checks outgoing chat text against the sensitive word list for the host and posts
 * the text with that result on the default EventBus. When isMuted() returns true, it dispatches
 * the text and queues a panel refresh on the UI handler.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;

import de.greenrobot.event.EventBus;

final class ChatFraAudioWatchLiveSendTask implements Runnable {
    final ChatFraAudioWatchLive fragment;
    private final String text;

    ChatFraAudioWatchLiveSendTask(ChatFraAudioWatchLive fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        boolean isBad = WordChecker.getInstance().containsSensitiveWord(this.text, this.fragment.hostId);
        EventBus.getDefault().post(new IMStateMachine.PlainText(this.text, isBad));
        if (this.fragment.isMuted()) {
            this.fragment.dispatchTaskAction(this.text);
            this.fragment.uiHandler.post(new ChatFraAudioWatchLiveSendTaskPost(this));
        }
        // Logs the check result with the account id, liveId and the text on every run, whether or
        // not the text was dispatched.
        KewlLiveLogger.log("ChatFraWatchLive:containsSensitiveWord badContent: " + isBad + " uid: " + AccountManager.getInstance().getAccountId() + " vid: " + this.fragment.liveId + " " + this.text);
    }
}
