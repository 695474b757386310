/*
 * Lays out one gender's card list in a two-column grid, reading the cards afresh from
 * HomePageDataMgr under the gender's key on each count, type and id query. Each view type is a
 * BaseCard.CardType ordinal that CardFactory turns into a card. On bind, the card found on the
 * item view gets the click, page-show and handler wiring. Video clicks come back through
 * cardListener to the adapter's listener, and onDataChanged redraws everything.
 */
package com.cmcm.homepage.adapter;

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
 * The boys' (list 25) or girls' videos, two a row, with the channel's banner (1020) and the
 * loading footer across the row. The cards are read from HomePageDataMgr under the gender's key;
 * a video click goes to the listener.
 */
public class GenderVideoListAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {

    /** The footer's state: 0 loading, 1 done, 2 failed (VideoLastCard's states). */
    public int loadStatus = 1;
    private final Context context;
    private final String key;

    /**
     * listener is checked at click time, so a listener set after the cards were bound still gets
     * the clicks.
     */
    private final OnVideoCardListener cardListener = new OnVideoCardListener() {
        @Override
        public void onVideoClick(VideoDataInfo info, Bitmap cover, int position) {
            if (listener != null) {
                listener.onVideoClick(info, cover, position);
            }
        }
    };

    public GenderVideoListAdapter(Context context, int gender) {
        this.context = context;
        this.key = String.valueOf(gender);
        // Ids come from each card's hashCode in getItemId.
        setHasStableIds(true);
    }

    /** The cards of the list, empty before the first page. */
    public final ArrayList<CardDataBO> getData() {
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key);
        return cards == null ? new ArrayList<CardDataBO>() : cards;
    }

    /** Forgets the list's cards. */
    public final void clearData() {
        // Drops what the manager keeps under this list's key.
        HomePageDataMgr.getInstance().removeConfig(key);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal that getItemViewType returned, mapped back to its CardType.
        BaseCard card = CardFactory.createCard(BaseCard.CardType.values()[viewType]);
        return card.onCreateViewHolder2(parent, context, key);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        // The card is looked up from the view's R.id.card_id tag; a view without a card tag is not
        // bound.
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (tag instanceof BaseCard) {
            BaseCard card = (BaseCard) tag;
            // The footer takes loadStatus only at bind, so a change of status shows after the
            // adapter is notified.
            if (card instanceof VideoLastCard) {
                ((VideoLastCard) card).state = loadStatus;
            }
            card.videoCardListener = cardListener;
            card.pageShowListener = pageShowListener;
            card.handler = HandlerUtils.getHandler(context);
            card.bindViewHolder(holder, position, context, key);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> cards = getData();
        // Past the end of the list, for example position 5 of 5 cards, the type is
        // CARD_UNDEFINED_TYPE_CARD.
        if (position >= cards.size()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        CardDataBO card = cards.get(position);
        // A pinned card is checked first, so it draws as the footer even when its type is 1020.
        if (card.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        if (card.type == 1020) {
            return BaseCard.CardType.CARD_BANNER_ITEM.ordinal();
        }
        return BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal();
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
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // A video takes one of the two spans; the banner and the footer take the whole row.
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Any type but a video spans 2, the span count this adapter assumes the grid
                    // has.
                    return getItemViewType(position) == BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal() ? 1 : 2;
                }
            });
        }
    }

    @Override
    public final void onDataChanged() {
        // Every change redraws all rows, since the cards are read afresh on each query.
        notifyDataSetChanged();
    }
}
