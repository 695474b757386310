/*
 * Wraps the announcement text in an AnnounceMsgContent tagged "3" and hands it to the fragment's
 * onRongMessage when run, so the fragment handles it as it handles other message contents.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.msgcontent.AnnounceMsgContent;

final class ChatFraWatchLiveAnnounceRunnable implements Runnable {
    final String announcement;
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveAnnounceRunnable(ChatFraWatchLive chatFraWatchLive, String announcement) {
        this.fragment = chatFraWatchLive;
        this.announcement = announcement;
    }

    @Override
    public final void run() {
        this.fragment.onRongMessage(new AnnounceMsgContent(this.announcement, "3"));
    }
}
