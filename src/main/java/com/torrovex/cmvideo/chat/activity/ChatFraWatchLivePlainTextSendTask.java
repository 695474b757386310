/*
 * Sends one chat text as a Runnable: it checks the text against the word checker for the
 * fragment's host, then posts it as an IMStateMachine.PlainText event.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;

import de.greenrobot.event.EventBus;

final class ChatFraWatchLivePlainTextSendTask implements Runnable{
	final ChatFraWatchLive fragment;
	final String text;
    ChatFraWatchLivePlainTextSendTask(ChatFraWatchLive fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }
	
	@Override
	public void run() {
		// Plain chat text is posted on the event bus with its sensitive-word flag, and the result
		// is logged.
		boolean containsSensitiveWord = WordChecker.getInstance().check(text, this.fragment.hostId);
		// The text is posted whether or not it is flagged; the flag travels with it.
		EventBus.getDefault().post(new IMStateMachine.PlainText(text, containsSensitiveWord));
		// The log line carries the full text, the account id and the live id.
		KewlLiveLogger.log("ChatFraWatchLive:containsSensitiveWord badContent: " + containsSensitiveWord + " uid: " + AccountManager.getInstance().getAccountId() + " vid: " + this.fragment.liveId + " " + text);
		
	}

}
