package com.cmcm.letter.view.chat;

import com.cm.common.common.AsyncActionCallback;
import com.torrovex.cmvideo.chat.gift_v2.QueryAreaGiftListMessageV2;

import java.util.LinkedHashMap;

/**
 * Result callback for a gift-list query. It captures the keys and the listener so that the reply
 * can update the manager's cache.
 */
final class ChatGiftsListManager$1 implements AsyncActionCallback {
    final String val$currentKey;
    final String val$key;
    final ChatGiftsListManager.QueryGiftsListener val$listener;
    final ChatGiftsListManager this$0;

    ChatGiftsListManager$1(ChatGiftsListManager manager, String currentKey, String key, ChatGiftsListManager.QueryGiftsListener listener) {
        this.this$0 = manager;
        this.val$currentKey = currentKey;
        this.val$key = key;
        this.val$listener = listener;
    }

    @Override
    public final void onResult(final int code, final Object obj) {
        // The callback may arrive off the main thread, so all manager state is touched only inside
        // the handler's runnable.
        this.this$0.handler.post(new Runnable() {
            @Override
            public final void run() {
                ChatGiftsListManager manager = ChatGiftsListManager$1.this.this$0;
                // Code 1 means success. The result is cached under key and reported with the whole
                // cache, not just this entry.
                if (code == 1) {
                    QueryAreaGiftListMessageV2.Result result = (QueryAreaGiftListMessageV2.Result) obj;
                    manager.gifts = result.gifts;
                    manager.currentKey = ChatGiftsListManager$1.this.val$currentKey;
                    if (manager.giftsCache == null) {
                        manager.giftsCache = new LinkedHashMap<>();
                    }

                    manager.giftsCache.put(ChatGiftsListManager$1.this.val$key, manager.gifts);
                    if (ChatGiftsListManager$1.this.val$listener != null) {
                        ChatGiftsListManager$1.this.val$listener.onGiftsLoaded(manager.giftsCache);
                    }

                    // The cache is persisted after the listener is notified, so listeners see the
                    // update before storage.
                    manager.storeGifts();
                } else {
                    // On failure the stale entry for key is dropped and persisted, then the
                    // listener gets null.
                    manager.giftsCache.remove(ChatGiftsListManager$1.this.val$key);
                    manager.storeGifts();
                    if (ChatGiftsListManager$1.this.val$listener != null) {
                        ChatGiftsListManager$1.this.val$listener.onGiftsLoaded(null);
                    }
                }

            }
        });
    }
}
