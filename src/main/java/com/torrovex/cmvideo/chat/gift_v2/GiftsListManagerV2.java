/*
 * Keeps one shared cache of gift tabs keyed by normalized area and refreshes it from the server.
 * fetchGiftList posts the cached map to the listener on the main thread when the key has data,
 * then always sends a query. The reply is handled on the main thread, where non-empty tabs update
 * the panel settings, replace the cached list only when it differs and only then notify again. A
 * failed reply drops the key and retries up to three more times. Both clear runnables reach
 * giftMap directly: one empties it, the other nulls it.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftTabV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 礼物管理器
 *
 */
public class GiftsListManagerV2 {

    /**
     * Null until the first reply with tabs; the stored values are the received lists themselves,
     * not copies.
     */
    Map<String, List<GiftTabV2>> giftMap = null;

    /**
     * Keys in the order their lists were stored, duplicates included; used only to trim the cache.
     */
    private LinkedList<String> areaHistory = new LinkedList<>();
    private static volatile GiftsListManagerV2 instance;

    /**
     * The defaults 10 and 1 hold until a reply with tabs overwrites them from danmakuGold and
     * hardware.
     */
    public int pageSize = 10;
    public int pageNum = 1;
    private double scale;
    public String areaTitle;
    public Integer targetId = null;

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to other
     * threads, and the lock object is the interned string literal.
     */
    public static GiftsListManagerV2 getInstance() {
        if (instance == null) {
            synchronized ("GiftsListManagerV2") {
                if (instance == null) {
                    instance = new GiftsListManagerV2();
                }
            }
        }
        return instance;
    }

    /**
     * Example: "us" becomes "US"; null or empty becomes "", which then works as an ordinary cache
     * key.
     */
    public static String normalizeArea(String area) {
        if (TextUtils.isEmpty(area)) {
            return "";
        }
        return area.toUpperCase();
    }

    public interface GiftsCommingInterface {
        void onGiftsReceived(Map<String, List<GiftTabV2>> giftv2List,double ratio);
    }

    // 失败时最多重试3次
    public final void fetchGiftList(final String vid, final String area, final GiftsCommingInterface listener, String receiverUid, boolean callbackOnNewDataOnly) {
        fetchAreaGiftList(0, vid, area, listener, receiverUid, callbackOnNewDataOnly);
    }

    private void fetchAreaGiftList(final int attempts, final String vid, final String area, final GiftsCommingInterface listener, final String receiverUid, final boolean callbackOnNewDataOnly) {
        final String key = normalizeArea(area);
        // A missing key and an empty list both count as no data.
        boolean noDataInCache = this.giftMap == null || !this.giftMap.containsKey(key) || this.giftMap.get(key).size() <= 0 ;

        KewlLiveLogger.log("GiftsListManagerV2:fetchAreaGiftList uid: " + AccountManager.getInstance().getAccountId()
                + " vid: " + vid + " area " + area + " callbackOnNewDataOnly: " + callbackOnNewDataOnly
                + " giftMap == null " + (this.giftMap == null) + " needquery: " + noDataInCache);

        // With cached data the listener can be called twice: once now with the cache, and again if
        // the reply differs.
        if (!noDataInCache) {
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onGiftsReceived(giftMap, scale);
                    }
                }
            });
        }

        QueryAreaGiftListMessageV2 req =new QueryAreaGiftListMessageV2(vid, 1, receiverUid, new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object data) {
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 1) {
                            QueryAreaGiftListMessageV2.Result result = (QueryAreaGiftListMessageV2.Result) data;
                            List<GiftTabV2> tabs = result.tabs;

                            // An empty or missing tab list leaves the cache and settings untouched
                            // and sends no callback.
                            if (null != tabs && !tabs.isEmpty()) {
                                GiftsListManagerV2.this.pageSize = result.danmakuGold;
                                GiftsListManagerV2.this.scale = result.starToExp;
                                GiftsListManagerV2.this.areaTitle = result.panelImage;
                                GiftsListManagerV2.this.pageNum = result.hardware;
                                if (GiftsListManagerV2.this.giftMap == null) {
                                    GiftsListManagerV2.this.giftMap = new HashMap<String, List<GiftTabV2>>();
                                }

                                boolean needNotify = false;
                                if (tabs != null && tabs.size() > 0) {
                                    boolean noDataInCache = GiftsListManagerV2.this.giftMap == null || !GiftsListManagerV2.this.giftMap.containsKey(key) || GiftsListManagerV2.this.giftMap.get(key).size() <= 0 ;
                                    if (noDataInCache) {
                                        needNotify = true;
                                    } else {
                                        List<GiftTabV2> oldGiftsList = GiftsListManagerV2.this.giftMap.get(key);
                                        List<GiftTabV2> newGiftsList = tabs;
                                        // Lists of equal size are compared position by position
                                        // with GiftTabV2.equals, so a reordering also counts as
                                        // new data.
                                        if(oldGiftsList.size() != newGiftsList.size()){
                                            needNotify = true;
                                        }else{
                                            for (int i = 0; i < newGiftsList.size() && !needNotify; ++i) {
                                                GiftTabV2 newGift = newGiftsList.get(i);
                                                GiftTabV2 oldGift = oldGiftsList.get(i);
                                                if ((newGift == null && oldGift != null)
                                                        || (newGift != null && oldGift == null)
                                                        || (newGift != null && !newGift.equals(oldGift))) {
                                                    needNotify = true;
                                                }
                                            }

                                        }

                                    }
                                }
                                if (needNotify) {
                                    int size;
                                    GiftsListManagerV2.this.giftMap.put(key, tabs);
                                    size = tabs.size();
                                    for (int i = 0; i < size; i++) {
                                        GiftTabV2 gift = tabs.get(i);
                                        // targetId comes from the first tab whose gifts include an
                                        // animation type 3000 gift; once it is non-null, later
                                        // replies never change it.
                                        if (gift != null && gift.gifts != null && GiftsListManagerV2.this.targetId == null) {
                                            GiftsListManagerV2.this.targetId = findTargetId(gift.gifts);
                                        }
                                    }
                                    if (listener != null) {
                                        listener.onGiftsReceived(GiftsListManagerV2.this.giftMap, GiftsListManagerV2.this.scale);
                                    }
                                    // When the history reaches 100 entries, the oldest size minus
                                    // 50 are polled, so 100 entries drop 50. Their cache entries
                                    // are removed, except the current key, which is put back once
                                    // at the front if any polled entry matched it.
                                    areaHistory.add(key);
                                    if (areaHistory.size() >= 100) {
                                        int needDeleteLength = Math.max(areaHistory.size() - 50, 0);
                                        String keepKey = normalizeArea(area);
                                        boolean needAddFirst = false;
                                        for (int i = 0; i < needDeleteLength; i++) {
                                            String tmp = areaHistory.poll();
                                            if (!TextUtils.isEmpty(tmp)) {
                                                if (tmp.equals(keepKey)) {
                                                    needAddFirst = true;
                                                } else {
                                                    GiftsListManagerV2.this.giftMap.remove(tmp);
                                                }
                                            }
                                        }
                                        if (needAddFirst) {
                                            areaHistory.addFirst(keepKey);
                                        }
                                    }
                                }
                                KewlLiveLogger.log("GiftsListManagerV2:QueryAreaGiftList uid: " + AccountManager.getInstance().getAccountId()
                                        + " vid: " + vid + " area "+area +" hasNewData " + needNotify
                                );
                            }
                        } else {
                            KewlLiveLogger.log("GiftsListManagerV2:QueryAreaGiftList uid: " + AccountManager.getInstance().getAccountId()
                                    + " vid: " + vid + " area" + area + " giftListSize: faild");
                            // With the key dropped, the next fetch for it gets no cached callback
                            // first.
                            if (GiftsListManagerV2.this.giftMap != null) {
                                GiftsListManagerV2.this.giftMap.remove(key);
                            }
                            // Attempts 0, 1 and 2 retry, so up to three retries follow the first
                            // query, each a new request sent from the main thread.
                            if (attempts < 3) {
                                fetchAreaGiftList(attempts + 1, vid, area, listener, receiverUid, callbackOnNewDataOnly);
                            }
                        }
                    }
                });
            }
        });
        HttpManager.getInstance().send(req);
    }

    /**
     * channelId is passed as the area and videoId as vid; the wrapper calls onGiftsLoaded on every
     * delivery, whether cached or fresh.
     */
    public final void fetchGifts(String channelId, String videoId, String receiveUid,
                                 final IGiftsCommingInterface listener) {
        fetchGiftList(videoId, channelId,
                new GiftsCommingInterface() {
                    @Override
                    public void onGiftsReceived(Map<String, List<GiftTabV2>> giftv2List,double ratio) {
                        if (listener != null) {
                            listener.onGiftsLoaded();
                        }
                    }
                }, receiveUid, false);
    }

    /**
     * Returns the gold of the first non-null gift with animation type 3000, parsed through its
     * string form. Returns null when no gift matches or the value does not parse as an int, since
     * the exception is swallowed.
     */
    private static Integer findTargetId(List<GiftV2> giftList) {
        Integer sGold = null;
        try {
            if (giftList != null && giftList.size() > 0) {
                Iterator<GiftV2> iterator = giftList.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    GiftV2 gift = iterator.next();
                    if (gift != null && gift.animationType == 3000) {
                        sGold = Integer.parseInt(String.valueOf(gift.gold));
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return sGold;
    }

    public interface IGiftsCommingInterface<T> {
        void onGiftsLoaded();
    }

    /**
     * Run on the main thread once an experience card is used: the card changes the experience the
     * gifts add, so the cached gift lists are dropped and the next gift panel fetch asks the server
     * again.
     */
    public static final class ClearGiftCacheRunnable implements Runnable {
        final GiftsListManagerV2 manager;

        public ClearGiftCacheRunnable(GiftsListManagerV2 manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {
            // Nulling instead of clearing makes the next reply with tabs build a new HashMap; the
            // old map already handed to listeners is not touched.
            manager.giftMap = null;
        }
    }
}
