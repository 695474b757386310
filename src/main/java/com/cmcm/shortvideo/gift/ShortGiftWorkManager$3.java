package com.cmcm.shortvideo.gift;

import com.cm.common.common.AsyncActionCallback;
import com.torrovex.cmvideo.chat.gift_v2.QueryAreaGiftListMessageV2;

/**
 * The answer of the gift list for the short video's owner: on the manager's handler, its gifts
 * become the manager's lists; a failed answer leaves the bar without gifts.
 */
public final class ShortGiftWorkManager$3 implements AsyncActionCallback {
    final ShortGiftWorkManager manager;

    public ShortGiftWorkManager$3(ShortGiftWorkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(int result, Object data) {
        if (result != 1 || !(data instanceof QueryAreaGiftListMessageV2.Result)) {
            return;
        }
        final QueryAreaGiftListMessageV2.Result list = (QueryAreaGiftListMessageV2.Result) data;
        if (list.gifts == null) {
            return;
        }
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (manager.callback != null) {
                    manager.onGiftList(list.gifts);
                }
            }
        });
    }
}
