package com.torrovex.cmvideo.chat.util;

import android.os.Handler;

import java.util.LinkedList;

/**
 * Plays queued items one at a time: an item is handed to the listener (on the handler's thread)
 * when nothing plays, and the next one when the listener calls playNext.
 */
public class TopFansMgr {

    public interface OnTriggerAnimListener {
        void onTriggerAnim(Object obj);
    }

    public OnTriggerAnimListener triggerAnimListener;

    private final Handler handler;
    private final LinkedList<Object> queue = new LinkedList<>();
    private boolean playing;

    public TopFansMgr(Handler handler) {
        this.handler = handler;
    }

    public void enqueue(Object item) {
        if (item == null) {
            return;
        }
        synchronized (queue) {
            queue.add(item);
            if (playing) {
                return;
            }
            playing = true;
        }
        playNext();
    }

    /** Hands the next item to the listener; with none left, the next enqueued item plays at once. */
    public void playNext() {
        final Object next;
        synchronized (queue) {
            next = queue.poll();
            playing = next != null;
        }
        if (next == null) {
            return;
        }
        Runnable trigger = new Runnable() {
            @Override
            public void run() {
                if (triggerAnimListener != null) {
                    triggerAnimListener.onTriggerAnim(next);
                }
            }
        };
        if (handler != null) {
            handler.post(trigger);
        } else {
            trigger.run();
        }
    }
}
