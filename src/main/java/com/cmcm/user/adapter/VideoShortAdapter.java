/*
 * Shows the list stored under key "22" in the home-page data manager, one row per card; no row is
 * added, and a pinned card serves as the end marker. getItemViewType maps card type codes to card
 * types, CardFactory builds the holder, and onBindViewHolder copies the adapter's state into the
 * card before it binds: load state, upload status and progress, and the entrance page and source.
 * A bind that carries payloads reaches only the upload card. Each bound feed card adds its feed to
 * shownFeeds and its id to reportedIds through the shared listener.
 */
package com.cmcm.user.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.HomeVideoShortCard;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.homepage.view.card.VideoShortCard;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.VideoListDownloadWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The short video tab's list (key "22"): the banner, the card of the user's own upload (which
 * shows uploadStatus and uploadProgress), the short videos two to a column, and the list's end
 * marker, which shows loadState (0 loading, 1 the end, 2 an error). It keeps the feeds shown
 * since the last stay report and, by feed id, which cards were shown (0 until reported, then 1).
 */
public class VideoShortAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {

    /**
     * The one data key used to read the cards and to create and bind them.
     */
    private static final String KEY = "22";

    public OnCardListener cardListener;
    public AbsRecyclerViewAdapter.VideoAdapterListener videoListener;
    /**
     * Copied into the end-marker card only on its next full bind.
     */
    public int loadState = VideoLastCard.STATE_END;
    /** The upload state of the user's new video: 1, 2 uploading, 4 uploaded, 8 done, 16 failed. */
    public int uploadStatus = 1;
    /**
     * Read together with uploadStatus only on a full bind; a payload bind leaves the update to the
     * card's applyNotifyMessage instead.
     */
    public int uploadProgress;
    /** Feed id to 0 while its card is not reported yet, then 1. */
    public final LinkedHashMap<String, Integer> reportedIds = new LinkedHashMap<>();

    /**
     * A set, so a feed bound again is kept once, going by FeedBO's equals, in first-bound order
     * until clearShownFeeds.
     */
    private final LinkedHashSet<FeedBO> shownFeeds = new LinkedHashSet<>();
    private final Activity activity;
    private final VideoListDownloadWrapper downloadWrapper;
    /**
     * Stored as ints though setEntrance receives bytes, and copied into every card on bind.
     */
    private int enterFrom;
    private int enterTab;

    private final OnVideoCardListener videoCardListener = new OnVideoCardListener() {
        @Override
        public void onVideoEvent(VideoDataInfo info, Bitmap cover, int position) {
            if (videoListener != null) {
                videoListener.onVideoClick(info, cover, position);
            }
        }

        @Override
        public void onCardBound(CardDataBO card, int position) {
            if (card == null || !(card.extra instanceof FeedBO)) {
                return;
            }
            FeedBO feed = (FeedBO) card.extra;
            // Each collection has its own lock, so a caller holding one lock never blocks updates
            // to the other.
            synchronized (shownFeeds) {
                shownFeeds.add(feed);
            }
            synchronized (reportedIds) {
                // An id that is already present keeps its value, so a reported 1 is not set back
                // to 0.
                if (!reportedIds.containsKey(feed.feedId)) {
                    reportedIds.put(feed.feedId, 0);
                }
            }
        }
    };

    public VideoShortAdapter(Activity activity, VideoListDownloadWrapper downloadWrapper) {
        this.activity = activity;
        this.downloadWrapper = downloadWrapper;
    }

    /** The page and the source the tab was entered from, which the players it opens report. */
    public final void setEntrance(byte page, byte source) {
        // Takes effect only for cards bound after this call.
        this.enterFrom = page;
        this.enterTab = source;
    }

    public static ArrayList<CardDataBO> getCardList() {
        // Static and read again on every call; the result may be null.
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, KEY);
    }

    public final LinkedHashMap<String, Integer> getCardShowMap() {
        return reportedIds;
    }

    public final List<FeedBO> getShownFeeds() {
        synchronized (shownFeeds) {
            // Returns a copy made under the lock, so the caller can iterate it while binds keep
            // adding feeds.
            return new ArrayList<>(shownFeeds);
        }
    }

    public final void clearShownFeeds() {
        synchronized (shownFeeds) {
            // Empties the feeds under the same lock the binds use; reportedIds is left as it is.
            shownFeeds.clear();
        }
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> cards = getCardList();
        // A null list counts as zero rows.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the list gets the undefined card type instead of failing on get.
        if (position >= getItemCount()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        CardDataBO card = getCardList().get(position);
        // pinned is checked first, so it wins over any type code.
        if (card.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        } else if (card.type == 1020) {
            return BaseCard.CardType.CARD_BANNER_ITEM.ordinal();
        } else if (card.type == 1026) {
            return BaseCard.CardType.CARD_UPLOAD_SHORT_VIDEO.ordinal();
        } else if (card.type == 4 || card.type == 1004) {
            return BaseCard.CardType.CARD_VIDEO_SHORT.ordinal();
        } else if (card.type == 1009) {
            return BaseCard.CardType.CARD_FEED_TOP_ITEM.ordinal();
        }
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always one of the CardType ordinals that getItemViewType returns.
        return CardFactory.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(parent, activity, KEY);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // cardOf gives null for a missing view or a view without a BaseCard tag, and the bind is
        // then skipped.
        BaseCard card = cardOf(holder);
        if (card == null) {
            return;
        }
        if (card instanceof VideoLastCard) {
            ((VideoLastCard) card).state = loadState;
        } else if (card instanceof HomeVideoShortCard) {
            HomeVideoShortCard shortCard = (HomeVideoShortCard) card;
            shortCard.videoDownloadWrapper = downloadWrapper;
            shortCard.displayMode = 4;
            shortCard.activity = activity;
        } else if (card instanceof VideoShortCard) {
            VideoShortCard uploadCard = (VideoShortCard) card;
            uploadCard.downloadWrapper = downloadWrapper;
            uploadCard.displayState = uploadStatus;
            uploadCard.uploadProgress = uploadProgress;
            // The upload card here is always bound as its owner's card.
            uploadCard.isOwner = true;
        }
        // Set on every bind, so a recycled holder does not keep an earlier card's values.
        card.enterFrom = enterFrom;
        card.enterTab = enterTab;
        card.videoCardListener = videoCardListener;
        card.setCardListener(cardListener);
        card.pageShowListener = this.pageShowListener;
        card.handler = Commons.getUiHandler(activity);
        card.bindViewHolder(holder, position, activity, KEY);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // an upload's progress or state reaches only its own card
        if (payloads == null || payloads.isEmpty()) {
            // Null or empty payloads fall back to a full bind.
            onBindViewHolder(holder, position);
            return;
        }
        BaseCard card = cardOf(holder);
        // Other card types ignore payloads and keep their current content.
        if (card instanceof VideoShortCard) {
            card.handler = Commons.getUiHandler(activity);
            ((VideoShortCard) card).applyNotifyMessage(holder, payloads);
        }
    }

    private static BaseCard cardOf(RecyclerView.ViewHolder holder) {
        if (holder == null || holder.itemView == null) {
            return null;
        }
        Object tag = holder.itemView.getTag(R.id.card_id);
        return tag instanceof BaseCard ? (BaseCard) tag : null;
    }

    @Override
    public final void onDataChanged() {
        // Redraws every row with a full bind, so the upload card also takes the current
        // uploadStatus and uploadProgress.
        notifyDataSetChanged();
    }
}
