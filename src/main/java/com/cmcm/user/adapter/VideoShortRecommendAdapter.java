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
import com.cmcm.homepage.view.card.CardFactoryImpl;
import com.cmcm.homepage.view.card.HomeVideoShortCard;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.view.ListAnimImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The recommended short videos (the cards of one data key, two to a row) with the loading footer
 * at the end. It keeps which feeds were shown: their ids with a report state (0 not reported yet)
 * and the feeds themselves, which the page reports and clears.
 */
public class VideoShortRecommendAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {

    /** The footer's state, copied into the last card: 0 loading, 1 loaded, 2 failed. */
    public int loadState = 0;

    public OnCardListener cardListener = null;

    /** The ids of the feeds bound since the last refresh, in first-bound order, with report state. */
    public final LinkedHashMap<String, Integer> exposedItems = new LinkedHashMap<>();

    /** The feeds bound since the page last reported them, each once. */
    public final ArrayList<FeedBO> shownFeeds = new ArrayList<>();

    private final Activity activity;
    private final VideoListDownloadWrapper downloadWrapper;
    private final String dataKey;

    private final OnVideoCardListener videoCardListener = new OnVideoCardListener() {
        @Override
        public final void onVideoEvent(VideoDataInfo dataInfo, Bitmap cover, int position) {
            if (listener != null) {
                listener.onVideoClick(dataInfo, cover, position);
            }
        }

        @Override
        public final void onCardBound(CardDataBO cardDataBO, int position) {
            if (cardDataBO == null || !(cardDataBO.extra instanceof FeedBO)) {
                return;
            }
            FeedBO feedBO = (FeedBO) cardDataBO.extra;
            synchronized (exposedItems) {
                if (!exposedItems.containsKey(feedBO.feedId)) {
                    exposedItems.put(feedBO.feedId, 0);
                }
            }
            synchronized (shownFeeds) {
                if (!shownFeeds.contains(feedBO)) {
                    shownFeeds.add(feedBO);
                }
            }
        }

        @Override
        public final void onUrlData(ListAnimImageView.UrlData urlData) {
        }
    };

    public VideoShortRecommendAdapter(Activity activity, VideoListDownloadWrapper downloadWrapper, String dataKey) {
        this.activity = activity;
        this.downloadWrapper = downloadWrapper;
        this.dataKey = dataKey;
    }

    private ArrayList<CardDataBO> getCards() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataKey);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return CardFactoryImpl.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder(viewGroup, activity, dataKey);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null || viewHolder.itemView == null) {
            return;
        }
        Object tag = viewHolder.itemView.getTag(R.id.card_id);
        if (!(tag instanceof BaseCard)) {
            return;
        }
        BaseCard card = (BaseCard) tag;
        if (card instanceof VideoLastCard) {
            ((VideoLastCard) card).state = loadState;
        } else if (card instanceof HomeVideoShortCard) {
            HomeVideoShortCard shortCard = (HomeVideoShortCard) card;
            shortCard.videoDownloadWrapper = downloadWrapper;
            shortCard.displayMode = 6;
            shortCard.sourceTag = dataKey;
            shortCard.videoCardListener = videoCardListener;
            shortCard.activity = activity;
        }
        card.setCardListener(cardListener);
        card.handler = Commons.getUiHandler(activity);
        card.bindViewHolder(viewHolder, position, activity, dataKey);
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> cards = getCards();
        return cards == null ? 0 : cards.size();
    }

    /** Short videos show as short-video cards, the list's end marker as the loading footer. */
    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> cards = getCards();
        if (cards != null && position < cards.size()) {
            CardDataBO card = cards.get(position);
            if (card.pinned) {
                return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
            } else if (card.type == 4 || card.type == 1004) {
                return BaseCard.CardType.CARD_VIDEO_SHORT.ordinal();
            }
        }
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }

    /** The feed ids with their report state; the page marks the ones it reports. */
    public final LinkedHashMap<String, Integer> getReportStates() {
        synchronized (exposedItems) {
            return exposedItems;
        }
    }

    public final ArrayList<FeedBO> getShownFeedList() {
        synchronized (shownFeeds) {
            return shownFeeds;
        }
    }
}
