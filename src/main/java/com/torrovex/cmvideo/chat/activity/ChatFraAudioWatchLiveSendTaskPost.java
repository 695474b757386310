/*
 * Posted to the UI handler by the watch send task; it refreshes the fragment's panel on that
 * handler's thread.
 */
package com.torrovex.cmvideo.chat.activity;

final class ChatFraAudioWatchLiveSendTaskPost implements Runnable {
    final ChatFraAudioWatchLiveSendTask task;

    ChatFraAudioWatchLiveSendTaskPost(ChatFraAudioWatchLiveSendTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.fragment.refreshPanel();
    }
}
