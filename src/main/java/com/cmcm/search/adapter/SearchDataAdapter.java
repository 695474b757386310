/*
 * Binds the search page's cards, read on each call from the shared home page data manager under
 * DATA_KEY, so the item count and the view types follow that list. getItemViewType maps each
 * card's type, or its pinned flag, to a BaseCard.CardType ordinal. onCreateViewHolder turns the
 * ordinal back into a card through CardFactory, and onBindViewHolder takes that card from the
 * holder's tag, gives it the listeners and state it needs and lets it bind. When the manager
 * reports new data the whole list is redrawn, and a grid layout gives each live one column and
 * every other card the full row.
 */
package com.cmcm.search.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.SearchCommonCard;
import com.cmcm.homepage.view.card.SearchGameCard;
import com.cmcm.homepage.view.card.SearchInterestCard;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.live.R;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.user.VideoListDownloadWrapper;

import java.util.ArrayList;

/**
 * The search page's content under the list key "50", shared by its pages: section heads, the
 * countries, the video sections (hot, top broadcasters, games and the others), the interests, the
 * topics, and the lives three to a row, with the loading footer. A tapped live opens and is told
 * to videoClickListener.
 */
public class SearchDataAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {
    /**
     * SearchDataManager uses the same key, so both read and write one card list and page count.
     */
    static final String DATA_KEY = "50";

    /** The search page's mode and style, handed on to the player. */
    public byte searchMode;
    public byte searchStyle;
    /**
     * Handed to the section cards on bind, and told of each live opened through cardListener.
     */
    public OnVideoClickListener videoClickListener;
    /** The footer's state: 0 loading, 1 done, 2 failed (VideoLastCard's states). */
    public int footerState = 1;
    /**
     * Used to inflate and bind the cards and to open the player.
     */
    private final Activity activity;
    /**
     * Goes to the player and to the interest cards.
     */
    private final VideoListDownloadWrapper downloadWrapper;

    /**
     * Shared by every card: a null video is ignored; otherwise the player opens with the cover and
     * the page's mode and style, then the listener is told.
     */
    private final OnVideoCardListener cardListener = new OnVideoCardListener() {
        @Override
        public void onVideoClick(VideoDataInfo info, Bitmap cover, int position) {
            if (info == null) {
                return;
            }
            CMVideoPlayerFragment.startPlayer(activity, info, downloadWrapper, cover, 50, -1, searchMode, searchStyle);
            if (videoClickListener != null) {
                videoClickListener.onVideoClick(info, position);
            }
        }
    };

    public SearchDataAdapter(Activity activity, VideoListDownloadWrapper downloadWrapper) {
        this.activity = activity;
        this.downloadWrapper = downloadWrapper;
    }

    /** The cards of the search page, empty before its first page. */
    public static ArrayList<CardDataBO> getDataList() {
        // When the manager holds no list for the key, a new empty list is returned but not stored,
        // so additions to it are lost.
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, DATA_KEY);
        return cards == null ? new ArrayList<CardDataBO>() : cards;
    }

    /** Forgets the page's cards, with its page count. */
    public static void clearData() {
        HomePageDataMgr.getInstance().removeConfig(DATA_KEY);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a CardType ordinal from getItemViewType, so both must rely on the same enum
        // order.
        return CardFactory.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(parent, activity, DATA_KEY);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The card is read from the item view's tag; a holder without one is left unbound.
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (!(tag instanceof BaseCard)) {
            return;
        }
        BaseCard card = (BaseCard) tag;
        // Each card kind gets only what it uses: the footer its state, the section cards the click
        // listener, and the interest card the download wrapper as well.
        if (card instanceof VideoLastCard) {
            ((VideoLastCard) card).state = footerState;
        } else if (card instanceof SearchCommonCard) {
            ((SearchCommonCard) card).videoClickListener = videoClickListener;
        } else if (card instanceof SearchGameCard) {
            ((SearchGameCard) card).videoClickListener = videoClickListener;
        } else if (card instanceof SearchInterestCard) {
            ((SearchInterestCard) card).videoClickListener = videoClickListener;
            ((SearchInterestCard) card).downloadWrapper = downloadWrapper;
        }
        // Every card, the footer included, gets the shared live listener and the page-shown
        // listener before it binds.
        card.videoCardListener = cardListener;
        card.pageShowListener = pageShowListener;
        card.bindViewHolder(holder, position, activity, DATA_KEY);
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> cards = getDataList();
        // A position past the end of the list gets the undefined card instead of failing.
        if (position >= cards.size()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        CardDataBO card = cards.get(position);
        // A pinned card is the footer, whatever its type.
        if (card.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        // For example, type 1040 maps to the common section card and type 1 to a live; any unknown
        // type becomes the undefined card.
        switch (card.type) {
            case 1:
                return BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal();
            case 1043:
                return BaseCard.CardType.CARD_SEARCH_HEAD.ordinal();
            case 1038:
                return BaseCard.CardType.CARD_SEARCH_GLOBAL.ordinal();
            case 1041:
                return BaseCard.CardType.CARD_SEARCH_GAME.ordinal();
            case 1039:
            case 1040:
            case 1042:
            case 1045:
                return BaseCard.CardType.CARD_SEARCH_COMMON.ordinal();
            case 1060:
                return BaseCard.CardType.CARD_SEARCH_INTEREST.ordinal();
            case 1050:
                return BaseCard.CardType.CARD_SEARCH_TOPIC.ordinal();
            default:
                return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        return getDataList().size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final int spans = ((GridLayoutManager) layoutManager).getSpanCount();
            // a live takes one column; every other card the whole row
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, three lives fill a row, while a head or section card
                    // takes all 3 spans.
                    return getItemViewType(position) == BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal() ? 1 : spans;
                }
            });
        }
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }
}
