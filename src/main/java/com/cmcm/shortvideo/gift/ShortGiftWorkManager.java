package com.cmcm.shortvideo.gift;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.torrovex.cmvideo.chat.gift_v2.QueryAreaGiftListMessageV2;
import com.torrovex.cmvideo.chat.gift_v2.SendGiftMessageV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The gifts of a short video's gift bar: the gift list for its owner (uid; GiftListCallback
 * takes the answer), split into coin gifts (goldGiftList) and star gifts (starGiftList, the
 * special finance type), the top senders and the count of senders, and the user's sends, one at
 * a time (pendingGifts wait their turn). A sent gift is posted on the EventBus as a
 * {@link GiftSentEvent}, so every bar of the same video (this one included) reloads its top
 * senders. The view manager hears it all as the callback.
 */
public class ShortGiftWorkManager {

    /** The special finance type of star gifts. */
    public static final int FINAN_TYPE_STAR = 102;
    /** How many top senders the bar shows. */
    public static final int TOP_COUNT = 3;

    public interface Callback {
        void onGiftListLoaded();

        void onTopLoaded(List<ShortGiftTopBean> tops, int total);

        /** A send ended: the gift went (sent) or not; count is the run of sends of it so far. */
        void onGiftSent(GiftV2 gift, int count, boolean sent);
    }

    /** A gift reached a short video. */
    public static class GiftSentEvent {
        public final String videoId;

        public GiftSentEvent(String videoId) {
            this.videoId = videoId;
        }
    }

    /** The gift list's protocol version. */
    public int area = 17;
    /** The video's owner, who gets the gifts. */
    public String uid;
    public final String videoId;
    public final String feedId;
    public List<GiftV2> giftList;
    public List<GiftV2> goldGiftList;
    public List<GiftV2> starGiftList;
    public List<GiftV2> pendingGifts = new ArrayList<>();
    public Callback callback;
    final Handler handler;
    private boolean sending;
    private GiftV2 lastGift;
    private int sendCount;

    public ShortGiftWorkManager(Handler handler, String uid, String videoId, String feedId, Callback callback) {
        this.handler = handler;
        this.uid = uid;
        this.videoId = videoId;
        this.feedId = feedId;
        this.callback = callback;
        EventBus.getDefault().register(this);
    }

    /** The gift list came (GiftListCallback): coin and star gifts apart. */
    final void onGiftList(List<GiftV2> gifts) {
        giftList = new ArrayList<>(gifts);
        goldGiftList = new ArrayList<>();
        starGiftList = new ArrayList<>();
        for (GiftV2 gift : gifts) {
            if (gift.finanType == FINAN_TYPE_STAR) {
                starGiftList.add(gift);
            } else {
                goldGiftList.add(gift);
            }
        }
        if (callback != null) {
            callback.onGiftListLoaded();
        }
    }

    /** The gift shown for a kind: 0 coins, 1 stars; null when there is none. */
    public GiftV2 getGift(int kind) {
        List<GiftV2> list = kind == 0 ? goldGiftList : starGiftList;
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Asks for the video's senders: the first three and how many there are. */
    public void loadTop() {
        HttpManager.sendRequest(new ShortGiftRankMessage(videoId, feedId, new AsyncActionCallback() {
            @Override
            public void onResult(int result, final Object data) {
                if (result != 1 || !(data instanceof List)) {
                    return;
                }
                final List<ShortGiftTopBean> tops = new ArrayList<>();
                List<?> senders = (List<?>) data;
                for (int i = 0; i < senders.size() && i < TOP_COUNT; i++) {
                    ShortGiftRankBean sender = (ShortGiftRankBean) senders.get(i);
                    ShortGiftTopBean top = new ShortGiftTopBean();
                    top.uid = sender.uid;
                    top.avatarUrl = sender.avatarUrl;
                    tops.add(top);
                }
                final int total = senders.size();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTopLoaded(tops, total);
                        }
                    }
                });
            }
        }));
    }

    /** Sends one of the gift to the video; while a send is on its way the next ones wait. */
    public void sendGift(GiftV2 gift) {
        if (gift == null || pendingGifts == null) {
            return;
        }
        pendingGifts.add(gift);
        sendNext();
    }

    final void sendNext() {
        if (sending || pendingGifts == null || pendingGifts.isEmpty()) {
            return;
        }
        final GiftV2 gift = pendingGifts.remove(0);
        sending = true;
        HttpManager.send(new SendGiftMessageV2(1, gift.id, videoId, String.valueOf(gift.sceneType),
                String.valueOf(gift.sourceType), String.valueOf(gift.finanType), feedId, null, new AsyncActionCallback() {
                    @Override
                    public void onResult(final int result, final Object data) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onSent(gift, result == 1 && data instanceof SendGiftMessageV2.Result
                                        && ((SendGiftMessageV2.Result) data).status == 1);
                            }
                        });
                    }
                }, uid));
    }

    final void onSent(GiftV2 gift, boolean sent) {
        sending = false;
        if (sent) {
            sendCount = gift == lastGift ? sendCount + 1 : 1;
            lastGift = gift;
            EventBus.getDefault().post(new GiftSentEvent(videoId));
        } else if (pendingGifts != null) {
            pendingGifts.clear();
        }
        if (callback != null) {
            callback.onGiftSent(gift, sendCount, sent);
        }
        sendNext();
    }

    /** A run of sends ended (the bar's message went away): the next send counts from one. */
    public void resetCombo() {
        lastGift = null;
        sendCount = 0;
    }

    public void onEventMainThread(GiftSentEvent event) {
        if (event.videoId != null && event.videoId.equals(videoId)) {
            loadTop();
        }
    }

    /**
     * The answer of the gift list for the short video's owner: on the manager's handler, its gifts
     * become the manager's lists; a failed answer leaves the bar without gifts.
     */
    public static final class GiftListCallback implements AsyncActionCallback {
        final ShortGiftWorkManager manager;

        public GiftListCallback(ShortGiftWorkManager manager) {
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
}
