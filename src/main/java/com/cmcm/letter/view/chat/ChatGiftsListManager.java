package com.cmcm.letter.view.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.BloodEyeApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrovex.cmvideo.chat.gift_v2.QueryAreaGiftListMessageV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gifts a private chat can send, by receiver: asked of the gift server for each receiver
 * (QueryAreaGiftListMessageV2, with the letters' protocol version), kept in a cache that outlives
 * the process in the app's preferences, and handed whole to the asking listener
 * (GiftsQueryCallback); a failed query drops that receiver's entry.
 */
public class ChatGiftsListManager {

    /** The gift list protocol the letters' gift panel reads. */
    static final int PROTOCOL_VERSION = 2;
    static final String PREFS = "letter_chat_gifts";
    static final String KEY_GIFTS = "gifts";

    public interface QueryGiftsListener {
        void onGiftsLoaded(Map<String, List<GiftV2>> gifts);
    }

    private static ChatGiftsListManager instance;

    final Handler handler = new Handler(Looper.getMainLooper());
    /** The gifts of the last answered receiver (currentKey). */
    List<GiftV2> gifts;
    String currentKey;
    LinkedHashMap<String, List<GiftV2>> giftsCache;

    public static synchronized ChatGiftsListManager getInstance() {
        if (instance == null) {
            instance = new ChatGiftsListManager();
        }
        return instance;
    }

    ChatGiftsListManager() {
        this.giftsCache = restoreGifts();
    }

    /** Asks for the gifts that can be sent to receiverUid; the listener gets the whole cache, or null. */
    public final void queryGifts(String receiverUid, QueryGiftsListener listener) {
        String key = TextUtils.isEmpty(receiverUid) ? "" : receiverUid;
        HttpManager.getInstance().send(new QueryAreaGiftListMessageV2(PROTOCOL_VERSION, receiverUid, new GiftsQueryCallback(this, receiverUid, key, listener)));
    }

    /** The cached gifts of a receiver, null when none were loaded. */
    public final List<GiftV2> getGifts(String receiverUid) {
        return this.giftsCache.get(TextUtils.isEmpty(receiverUid) ? "" : receiverUid);
    }

    static SharedPreferences prefs() {
        return BloodEyeApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    final void storeGifts() {
        prefs().edit().putString(KEY_GIFTS, new Gson().toJson(this.giftsCache)).apply();
    }

    static LinkedHashMap<String, List<GiftV2>> restoreGifts() {
        String text = prefs().getString(KEY_GIFTS, null);
        if (!TextUtils.isEmpty(text)) {
            try {
                // The type is built, not subclassed.
                Type type = TypeToken.getParameterized(LinkedHashMap.class, String.class, TypeToken.getParameterized(List.class, GiftV2.class).getType()).getType();
                LinkedHashMap<String, List<GiftV2>> stored = new Gson().fromJson(text, type);
                if (stored != null) {
                    return stored;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return new LinkedHashMap<>();
    }

    /**
     * Result callback for a gift-list query. It captures the keys and the listener so that the reply
     * can update the manager's cache.
     */
    static final class GiftsQueryCallback implements AsyncActionCallback {
        final String currentKey;
        final String key;
        final ChatGiftsListManager.QueryGiftsListener listener;
        final ChatGiftsListManager manager;

        GiftsQueryCallback(ChatGiftsListManager manager, String currentKey, String key, ChatGiftsListManager.QueryGiftsListener listener) {
            this.manager = manager;
            this.currentKey = currentKey;
            this.key = key;
            this.listener = listener;
        }

        @Override
        public final void onResult(final int code, final Object obj) {
            // The callback may arrive off the main thread, so all manager state is touched only inside
            // the handler's runnable.
            this.manager.handler.post(new Runnable() {
                @Override
                public final void run() {
                    ChatGiftsListManager manager = GiftsQueryCallback.this.manager;
                    // Code 1 means success. The result is cached under key and reported with the whole
                    // cache, not just this entry.
                    if (code == 1) {
                        QueryAreaGiftListMessageV2.Result result = (QueryAreaGiftListMessageV2.Result) obj;
                        manager.gifts = result.gifts;
                        manager.currentKey = GiftsQueryCallback.this.currentKey;
                        if (manager.giftsCache == null) {
                            manager.giftsCache = new LinkedHashMap<>();
                        }

                        manager.giftsCache.put(GiftsQueryCallback.this.key, manager.gifts);
                        if (GiftsQueryCallback.this.listener != null) {
                            GiftsQueryCallback.this.listener.onGiftsLoaded(manager.giftsCache);
                        }

                        // The cache is persisted after the listener is notified, so listeners see the
                        // update before storage.
                        manager.storeGifts();
                    } else {
                        // On failure the stale entry for key is dropped and persisted, then the
                        // listener gets null.
                        manager.giftsCache.remove(GiftsQueryCallback.this.key);
                        manager.storeGifts();
                        if (GiftsQueryCallback.this.listener != null) {
                            GiftsQueryCallback.this.listener.onGiftsLoaded(null);
                        }
                    }

                }
            });
        }
    }
}
