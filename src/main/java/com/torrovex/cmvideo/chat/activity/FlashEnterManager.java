package com.torrovex.cmvideo.chat.activity;

import java.util.ArrayDeque;

/**
 * The room's flash enter effects (the line that shows a viewer coming in) play one at a time: a
 * shown effect holds the manager until its animation ends or is cancelled and releases it; the
 * effects that come meanwhile wait, in order.
 */
public class FlashEnterManager {

    private final ArrayDeque<Runnable> waiting = new ArrayDeque<>();
    private boolean playing;

    /** Plays the effect now, or after the ones before it. */
    public void show(Runnable effect) {
        if (playing) {
            waiting.add(effect);
        } else {
            playing = true;
            effect.run();
        }
    }

    /** The effect in play has ended: the next waiting one plays. */
    public void release() {
        Runnable next = waiting.poll();
        playing = next != null;
        if (next != null) {
            next.run();
        }
    }
}
