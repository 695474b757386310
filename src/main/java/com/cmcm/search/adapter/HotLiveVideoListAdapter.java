/*
 * Adapts the hot live card list for a two-column grid. Every count, type and id call reads the
 * list afresh from HomePageDataMgr under channelId, so the adapter keeps no copy, and
 * onDataChanged redraws the whole list. Cards from CardFactory create the holders. On bind, the
 * card kept in the item view's tag gets the footer state and listeners before it binds. Pinned
 * entries use the last card type, which spans both columns.
 */
package com.cmcm.search.adapter;

import android.content.Context;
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
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.livesdk.R;
import com.cmcm.util.HandlerUtils;

import java.util.ArrayList;

/**
 * The search page's hot lives (list "51"), two a row, with the loading footer across the row.
 * The cards are read from HomePageDataMgr; a video click goes to videoAdapterListener.
 */
public class HotLiveVideoListAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {

    public final String channelId = "51";
    /** The footer's state: 0 loading, 1 done, 2 failed (VideoLastCard's states). */
    public int state = 1;
    public VideoAdapterListener videoAdapterListener;
    private final Context context;

    private final OnVideoCardListener cardListener = new OnVideoCardListener() {
        @Override
        public void onVideoClick(VideoDataInfo info, Bitmap cover, int position) {
            if (videoAdapterListener != null) {
                videoAdapterListener.onVideoClick(info, cover, position);
            }
        }
    };

    public HotLiveVideoListAdapter(Context context) {
        this.context = context;
        // Ids come from each card's hashCode in getItemId, which lets RecyclerView match items
        // across notifyDataSetChanged.
        setHasStableIds(true);
    }

    private ArrayList<CardDataBO> getData() {
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId);
        // A missing list counts as empty, so the adapter shows nothing instead of failing.
        return cards == null ? new ArrayList<CardDataBO>() : cards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal of a CardType from getItemViewType, turned back into the type
        // here.
        BaseCard card = CardFactory.createCard(BaseCard.CardType.values()[viewType]);
        return card.onCreateViewHolder2(parent, context, channelId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        // The card is read from the item view's tag under card_id; a view without a card there is
        // left unbound.
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (tag instanceof BaseCard) {
            BaseCard card = (BaseCard) tag;
            // The footer card is given the current state on each bind, so a state change shows
            // after the next redraw.
            if (card instanceof VideoLastCard) {
                ((VideoLastCard) card).state = state;
            }
            card.videoCardListener = cardListener;
            card.pageShowListener = pageShowListener;
            card.handler = HandlerUtils.getHandler(context);
            card.bindViewHolder(holder, position, context, channelId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> cards = getData();
        // Positions past the end of the list get the undefined card type.
        if (position >= cards.size()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        // A pinned entry is drawn with the last card type; every other entry is drawn as a feature
        // card.
        return cards.get(position).pinned ? BaseCard.CardType.CARD_VIDEO_LAST.ordinal()
                : BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal();
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is set only if a grid layout manager is already on the list when the
        // adapter is attached.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // A live takes one of the two spans; the footer takes the whole row.
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == BaseCard.CardType.CARD_VIDEO_LAST.ordinal() ? 2 : 1;
                }
            });
        }
    }

    @Override
    public final void onDataChanged() {
        // Redraws every item, since the data is read fresh on each call.
        notifyDataSetChanged();
    }
}
