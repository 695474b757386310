package com.torrovex.cmvideo.chat.gift_v2;

/**
 * Run on the main thread once an experience card is used: the card changes the experience the
 * gifts add, so the cached gift lists are dropped and the next gift panel fetch asks the server
 * again.
 */
public final class GiftsListManagerV2$4 implements Runnable {
    final GiftsListManagerV2 manager;

    public GiftsListManagerV2$4(GiftsListManagerV2 manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.giftMap = null;
    }
}
