/*
 * Posted to the UI handler by the send task; it refreshes the fragment's panel on that handler's
 * thread.
 */
package com.torrovex.cmvideo.chat.activity;

final class ChatFraAudioUpliveSendTaskPost implements Runnable {
    final ChatFraAudioUpliveSendTask task;

    ChatFraAudioUpliveSendTaskPost(ChatFraAudioUpliveSendTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.fragment.refreshPanel();
    }
}
