/*
 * Runs the word filter on the text for the fragment's host, then posts an IMStateMachine.PlainText
 * event on the EventBus with the text and the filter result.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.wordcheck.WordChecker;

import de.greenrobot.event.EventBus;

// 单纯地检查用户输入的内容，无付费逻辑。
final class ChatFraUplivePlainTextSendTask implements Runnable {
    final ChatFraUplive fragment;

    final String text;

    ChatFraUplivePlainTextSendTask(ChatFraUplive fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        boolean isBad = WordChecker.getInstance().check(this.text, this.fragment.hostId);
        EventBus.getDefault().post(new IMStateMachine.PlainText(this.text, isBad));
    }
}
