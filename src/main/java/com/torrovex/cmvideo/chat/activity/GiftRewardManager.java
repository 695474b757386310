package com.torrovex.cmvideo.chat.activity;

import java.util.ArrayDeque;

/**
 * The gift rewards that slide through the room's reward frame play one after another: a reward
 * holds the frame until its slide ends or is cancelled and clears it; rewards that come meanwhile
 * wait, in order.
 */
public class GiftRewardManager {

    private final ArrayDeque<Runnable> waiting = new ArrayDeque<>();
    private boolean showing;

    /** Shows the reward now, or after the ones before it. */
    public void show(Runnable reward) {
        if (showing) {
            waiting.add(reward);
        } else {
            showing = true;
            reward.run();
        }
    }

    /** The reward on show has gone: the next waiting one shows. */
    public void clear() {
        Runnable next = waiting.poll();
        showing = next != null;
        if (next != null) {
            next.run();
        }
    }
}
