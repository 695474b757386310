/*
 * Runnable that checks outgoing chat text against the sensitive word list for the host, then posts
 * the text with that result on the default EventBus. When isMuted() returns true, it also
 * dispatches the text and queues a panel refresh on the fragment's UI handler.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.wordcheck.WordChecker;

import de.greenrobot.event.EventBus;

final class ChatFraAudioUpliveSendTask implements Runnable {
    final ChatFraAudioUplive fragment;
    private final String text;

    ChatFraAudioUpliveSendTask(ChatFraAudioUplive fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        boolean isBad = WordChecker.getInstance().containsSensitiveWord(this.text, this.fragment.hostId);
        EventBus.getDefault().post(new IMStateMachine.PlainText(this.text, isBad));
        if (this.fragment.isMuted()) {
            this.fragment.dispatchTaskAction(this.text);
            this.fragment.uiHandler.post(new ChatFraAudioUpliveSendTaskPost(this));
        }
    }
}
