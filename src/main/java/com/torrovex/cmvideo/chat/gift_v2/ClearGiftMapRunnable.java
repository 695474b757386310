/*
 * Empties the gift cache of the given GiftsListManagerV2 when run, keeping the map object; a null
 * map is skipped.
 */
package com.torrovex.cmvideo.chat.gift_v2;

public final class ClearGiftMapRunnable implements Runnable {
    final GiftsListManagerV2 owner;

    public ClearGiftMapRunnable(GiftsListManagerV2 manager) {
        owner = manager;
    }

    @Override
    public final void run() {
        if (owner.giftMap != null) {
            owner.giftMap.clear();
        }
    }
}
