/*
 * Drives the follow tab's RecyclerView from the card list that HomePageDataMgr keeps under key
 * "10", read afresh on every call. getItemViewType maps each card's type to a CardType ordinal,
 * and onCreateViewHolder turns that ordinal back into a card through CardFactory. onBindViewHolder
 * gives the card the state it needs before binding it. The owning page sets the public listeners
 * and loadState, which take effect at the next bind; onDataChanged redraws the whole list.
 */
package com.cmcm.user.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.FeedReplayCard;
import com.cmcm.homepage.view.card.InsVideoCard;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.ShortVideoCard;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.VideoListDownloadWrapper;

import java.util.ArrayList;

/**
 * The follow tab's list (key "10"), one row per card: the lives of the followed users two to a row,
 * their posts (pictures, videos, replays and short videos) a row each, and the list's end marker,
 * which shows loadState (0 loading, 1 the end, 2 an error).
 */
public class VideoFollowAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {

    private static final String KEY = "10";

    public OnCardListener cardListener;
    public AbsRecyclerViewAdapter.VideoAdapterListener videoListener;
    /**
     * Starts at the end state, so the end marker shows the end until a load begins.
     */
    public int loadState = VideoLastCard.STATE_END;
    /** The player styles the page opens a clicked live with. */
    public byte videoStyleA;
    public byte videoStyleB;

    private final Activity activity;
    /**
     * Shared by every short video, Instagram video and replay card bound here.
     */
    private final VideoListDownloadWrapper downloadWrapper;

    /**
     * Passes a card's video event on to videoListener as a click; events are dropped while
     * videoListener is null.
     */
    private final OnVideoCardListener videoCardListener = new OnVideoCardListener() {
        @Override
        public void onVideoEvent(VideoDataInfo info, Bitmap cover, int position) {
            if (videoListener != null) {
                videoListener.onVideoClick(info, cover, position);
            }
        }
    };

    public VideoFollowAdapter(Activity activity, VideoListDownloadWrapper downloadWrapper) {
        this.activity = activity;
        this.downloadWrapper = downloadWrapper;
    }

    public static ArrayList<CardDataBO> getDataList() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, KEY);
    }

    /** Forgets the tab's cards; the caller refreshes the list. */
    public static void clearData() {
        // Removes the cards stored under this tab's key from the shared manager.
        HomePageDataMgr.getInstance().removeConfig(KEY);
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> cards = getDataList();
        return cards == null ? 0 : cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end, including every position when the list is missing, gets the
        // undefined card type.
        if (position >= getItemCount()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        CardDataBO card = getDataList().get(position);
        // The pinned card is the end marker and is checked before its type.
        if (card.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        // For example, a card of type 1003 becomes CARD_INS_IMG; a type not listed here, such as
        // 2, falls back to the undefined card.
        switch (card.type) {
            case 1:
                return BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal();
            case 3:
                return BaseCard.CardType.CARD_FEED_REPLAY.ordinal();
            case 4:
                return BaseCard.CardType.CARD_SHORT_VIDEO_FOLLOW.ordinal();
            case 1003:
                return BaseCard.CardType.CARD_INS_IMG.ordinal();
            case 1004:
                return BaseCard.CardType.CARD_INS_VIDEO.ordinal();
            default:
                return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an ordinal returned by getItemViewType, so it indexes CardType.values()
        // directly.
        return CardFactory.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(parent, activity, KEY);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        // Reads the card stored on the item view under card_id; a view without a BaseCard there is
        // left unbound.
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (!(tag instanceof BaseCard)) {
            return;
        }
        BaseCard card = (BaseCard) tag;
        // Only one branch applies to each card: the end marker gets loadState, and the three
        // downloading card kinds get the shared download wrapper.
        if (card instanceof VideoLastCard) {
            ((VideoLastCard) card).state = loadState;
        } else if (card instanceof ShortVideoCard) {
            ((ShortVideoCard) card).videoListDownloadWrapper = downloadWrapper;
        } else if (card instanceof InsVideoCard) {
            ((InsVideoCard) card).videoListDownloader = downloadWrapper;
        } else if (card instanceof FeedReplayCard) {
            ((FeedReplayCard) card).downloader = downloadWrapper;
        }
        // the follow page
        card.pageType = 1;
        card.videoCardListener = videoCardListener;
        card.setCardListener(cardListener);
        card.pageShowListener = this.pageShowListener;
        card.handler = Commons.getUiHandler(activity);
        // Binding comes last so the card sees every value set above.
        card.bindViewHolder(holder, position, activity, KEY);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // a live takes one column, a post or the end marker the whole row
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The span count comes from the grid, so with 2 columns a live takes 1 and
                    // every other card takes 2.
                    return getItemViewType(position) == BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal()
                            ? 1 : manager.getSpanCount();
                }
            });
        }
    }

    @Override
    public final void onDataChanged() {
        // A full redraw, since no change to a single card is known here.
        notifyDataSetChanged();
    }
}
